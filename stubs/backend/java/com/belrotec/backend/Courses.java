package com.belrotec.backend;

/** Routes of the backend stand-in (see Backend). */
class Courses {
    static void register(Backend backend) {
    }
}
