package com.belrotec.backend;

/** Routes of the backend stand-in (see Backend). */
class AppFiles {
    static void register(Backend backend) {
    }
}
