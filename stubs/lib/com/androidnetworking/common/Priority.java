// Stand-in for the unavailable Fast Android Networking library (com.androidnetworking), written
// from the app's calls: the priority a request is given. The app only ever asks for MEDIUM, and
// the stand-in sends every request in the order it was made (OkHttp's dispatcher), whatever its
// priority.
package com.androidnetworking.common;

/**
 * Only MEDIUM exists here; the library's Priority also has LOW, HIGH and IMMEDIATE.
 */
public enum Priority {
    MEDIUM
}
