package com.belrotec.backend;

/** Routes of the backend stand-in (see Backend). */
class Users {
    static void register(Backend backend) {
    }
}
