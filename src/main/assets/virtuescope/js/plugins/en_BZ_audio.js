// Virtuescope audio, English: where the recordings are, then each virtue with its .m4a file.
// The app's CacheHelper reads this file as text: the base URL is the first quoted http address
// and every quoted name ending in .m4a is a file under it. No audio host is known, so
// the recordings are served from this machine.
var BZ_AUDIO = {
    baseUrl: "http://localhost:18180/virtuescope/audio/",
    virtues: [
        { name: "Patience", file: "patience.m4a" },
        { name: "Peace", file: "peace.m4a" },
        { name: "Love", file: "love.m4a" },
        { name: "Purity", file: "purity.m4a" },
        { name: "Happiness", file: "happiness.m4a" },
        { name: "Courage", file: "courage.m4a" }
    ]
};
