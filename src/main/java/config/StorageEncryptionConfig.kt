/*
 * Holds one flag for encrypting stored data and maps it to and from a one-element
 * kotlinx.serialization structure. To encode, serialize opens a structure, lets writeSelf write
 * the boolean at index 0, and closes it. To decode, deserialize reads the boolean sequentially or
 * through an index loop inside an apply block, records it in a one-bit mask, and throws when it is
 * missing. A missing flag therefore fails decoding instead of quietly leaving encryption off.
 */
package config

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

class StorageEncryptionConfig(val isEncryptionEnabled: Boolean) {

    companion object {
        /**
         * Encryption is off by default, and each call returns a new instance.
         */
        fun createDefault() = StorageEncryptionConfig(false)

        fun serializer(): KSerializer<StorageEncryptionConfig> = Serializer

        fun writeSelf(
                self: StorageEncryptionConfig,
                output: CompositeEncoder,
                serialDesc: SerialDescriptor
        ) {
            // The flag is written even when false, so this output always passes the required-field
            // check when decoded.
            output.encodeBooleanElement(serialDesc, 0, self.isEncryptionEnabled)
        }
    }

    override fun toString(): String = "(isStorageEncryptionEnabled=$isEncryptionEnabled)"

    @OptIn(InternalSerializationApi::class)
    internal object Serializer : GeneratedSerializer<StorageEncryptionConfig> {

        /**
         * There is one required element at index 0. Its name is the key that name-based formats
         * must find in the input.
         */
        override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor(
                        "com.moengage.core.config.StorageEncryptionConfig",
                        this,
                        1
                ).apply {
                    addElement("isEncryptionEnabled", isOptional = false)
                }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(BooleanSerializer)
        }

        override fun deserialize(decoder: Decoder): StorageEncryptionConfig {
            // The local name differs from the property, but it feeds the constructor's only
            // parameter. It is returned only if the element was actually read.
            var isStorageEncryptionEnabled = false
            var bitMask = 0

            decoder.beginStructure(descriptor).apply {
                // Sequential formats guarantee the element, so it is read once and the mask is set
                // to 1 without checks.
                if (decodeSequentially()) {
                    isStorageEncryptionEnabled = decodeBooleanElement(descriptor, 0)
                    bitMask = 1
                } else {
                    var endStructure = false
                    while (endStructure.not()) {
                        when (val index = decodeElementIndex(descriptor = descriptor)) {
                            DECODE_DONE -> {
                                endStructure = true
                            }
                            // The mask is set to 1 by assignment rather than by or-ing. With a
                            // single element the result is the same, and a repeated key just
                            // overwrites the flag.
                            0 -> {
                                isStorageEncryptionEnabled = decodeBooleanElement(descriptor, index)
                                bitMask = 1
                            }
                            else -> throw UnknownFieldException(index)
                        }
                    }
                }
                // The structure is closed inside apply before the required check, so the input
                // structure is fully consumed first.
                endStructure(descriptor)
            }
            // the single element is required
            if (1 != (bitMask and 1)) {
                // Example: input without the element leaves the mask at 0, and 0 and 1 is 0, so
                // this throws naming isEncryptionEnabled.
                throwMissingFieldException(bitMask, 1, descriptor)
            }
            return StorageEncryptionConfig(
                isStorageEncryptionEnabled
            )
        }

        /**
         * Opening and closing the structure here is required, since writeSelf only writes into an
         * already open composite encoder.
         */
        override fun serialize(encoder: Encoder, value: StorageEncryptionConfig) {
            val beginStructure = encoder.beginStructure(descriptor)
            StorageEncryptionConfig.writeSelf(value, beginStructure, descriptor)
            beginStructure.endStructure(descriptor)
        }
    }
}
