/*
 * Declares an empty class with no members or behaviour.
 */
package device

class DeviceController
