package com.belrotec.backend;

/** Routes of the backend stand-in (see Backend). */
class Classes {
    static void register(Backend backend) {
    }
}
