// Audio of the virtues: base URL, then the file names (read by CacheHelper)
var audioBaseUrl = "http://localhost:18180/virtuescope/audio/";
var audioFiles = [];
