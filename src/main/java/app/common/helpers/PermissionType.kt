/*
 * Names of runtime permission groups; each constant's value string matches its own name.
 */
package app.common.helpers

enum class PermissionType(val value: String) {
    CALENDAR("CALENDAR"),

    CAMERA("CAMERA"),

    CONTACTS("CONTACTS"),

    LOCATION("LOCATION"),

    MICROPHONE("MICROPHONE"),

    PHONE("PHONE"),

    SENSORS("SENSORS"),

    SMS("SMS"),

    STORAGE("STORAGE")
}
