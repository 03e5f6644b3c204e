/*
 * Two plain payload classes: a text message, and a message with a download URL.
 */
package com.galridex.extension

class Events {
    class Message(val message: String)
    class CalendarDownload(val message: String, val url: String)
}
