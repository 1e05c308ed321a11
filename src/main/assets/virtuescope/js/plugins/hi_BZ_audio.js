// Virtuescope audio, Hindi: where the recordings are, then each virtue with its .m4a file.
// The app's CacheHelper reads this file as text: the base URL is the first quoted http address
// and every quoted name ending in .m4a is a file under it. No audio host is known, so
// the recordings are served from this machine.
var BZ_AUDIO = {
    baseUrl: "http://localhost:18180/virtuescope/audio/hindi/",
    virtues: [
        { name: "धैर्य", file: "patience.m4a" },
        { name: "शांति", file: "peace.m4a" },
        { name: "प्रेम", file: "love.m4a" },
        { name: "पवित्रता", file: "purity.m4a" },
        { name: "खुशी", file: "happiness.m4a" },
        { name: "साहस", file: "courage.m4a" }
    ]
};
