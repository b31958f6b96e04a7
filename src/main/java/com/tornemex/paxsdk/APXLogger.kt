package com.tornemex.paxsdk

/**
 * Implementations route SDK log output to a logging service. Every method accepts a null tag. The
 * format overloads follow java.util.Formatter, so debug(tag, "%d of %d done", 2, 5) logs "2 of 5
 * done". The error overload taking an exception accepts null for it, and each level offers both a
 * plain message and a format variant.
 */
interface APXLogger {
    /**
     * Logs a debug message to your logging service.
     *
     * @param message Message to be logged.
     */
    fun debug(tag: String? , message: String)

    /**
     * Logs a debug message to your logging service.
     *
     * @param format  The format string (see {@link java.util.Formatter#format}).
     * @param args    The list of arguments passed to the formatter.
     */
    fun debug(tag: String?, format:String , vararg args : Any)

    /**
     * Logs an informative message to your logging service.
     *
     * @param message Message to be logged.
     */
    fun info(tag: String? , message: String)

    /**
     * Logs an informative message to your logging service.
     *
     * @param format  The format string (see {@link java.util.Formatter#format}).
     * @param args    The list of arguments passed to the formatter.
     */
    fun info(tag: String? , format:String , vararg args : Any)

    /**
     * Logs an error to your logging service.
     *
     * @param message Message to be logged.
     */
    fun error(tag: String? , message: String)

    /**
     * Logs an error to your logging service.
     *
     * @param format  The format string (see {@link java.util.Formatter#format}).
     * @param args    The list of arguments passed to the formatter.
     */
    fun error(tag: String? , format:String , vararg args : Any)

    /**
     * Logs an error to your logging service.
     *
     * @param message Message to be logged.
     */
    fun error(tag: String? , message: String , exception: Exception?)

    /**
     * Logs a warning to your logging service.
     *
     * @param format  The format string (see {@link java.util.Formatter#format}).
     * @param args    The list of arguments passed to the formatter.
     */
    fun warn(tag: String? , format:String , vararg args : Any)

    /**
     * Logs a warning to your logging service.
     *
     * @param message Message to be logged.
     */
    fun warn(tag: String? , message: String)
}
