package listener

/** Implemented by the library's caller. */
interface SdkListener
