/*
 * Holds one flag for background sync and maps it to and from a one-element kotlinx.serialization
 * structure. To encode, serialize opens a structure, has writeSelf write the boolean at index 0,
 * and closes it. To decode, deserialize reads the boolean sequentially or through an index loop,
 * marks it in a one-bit mask, and throws if it never appeared. A required flag therefore can't end
 * up false just because the input lacked it.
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

class RttConfig(
    val isBackgroundSyncEnabled: Boolean
) {

    companion object {
        /**
         * Background sync is on by default, whereas the placeholder in deserialize starts at
         * false; a new instance is built on each call.
         */
        fun createDefault(): RttConfig = RttConfig(true)

        fun serializer(): KSerializer<RttConfig> = Serializer

        fun writeSelf(
            self: RttConfig,
            output: CompositeEncoder,
            serialDesc: SerialDescriptor
        ) {
            // The flag is always written, so encoded output always satisfies the required-field
            // check on the way back in.
            output.encodeBooleanElement(serialDesc, 0, self.isBackgroundSyncEnabled)
        }
    }

    override fun toString(): String = "(isBackgroundSyncEnabled=$isBackgroundSyncEnabled)"

    @OptIn(InternalSerializationApi::class)
    object Serializer : GeneratedSerializer<RttConfig> {

        /**
         * There is a single required element at index 0. Its name is the key that name-based
         * formats expect in stored data.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("com.moengage.core.config.RttConfig", this, 1).apply {
                addElement("isBackgroundSyncEnabled", isOptional = false)
            }

        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(BooleanSerializer)
        }

        override fun deserialize(decoder: Decoder): RttConfig {
            // This placeholder is returned only once bit 0 is set; otherwise decoding throws
            // instead of yielding false.
            var isBackgroundSyncEnabled = false

            val beginStructure = decoder.beginStructure(descriptor)
            var bitMask = 0

            // Sequential formats guarantee the one element is present, so it is read directly and
            // the mask is set to 1.
            if (beginStructure.decodeSequentially()) {
                isBackgroundSyncEnabled = beginStructure.decodeBooleanElement(descriptor, 0)
                bitMask = 1
            } else {
                var endStructure = false
                while (endStructure.not()) {
                    // A repeated key overwrites the previous boolean, and any index other than 0
                    // or DECODE_DONE raises UnknownFieldException.
                    when (val index = beginStructure.decodeElementIndex(descriptor = descriptor)) {
                        DECODE_DONE -> {
                            endStructure = true
                        }

                        0 -> {
                            isBackgroundSyncEnabled =
                                beginStructure.decodeBooleanElement(descriptor, index)
                            bitMask = bitMask or (1 shl index)
                        }

                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // The structure is closed before the required check, so the whole structure has been
            // consumed even when the check fails.
            beginStructure.endStructure(descriptor)
            // the single element is required
            if (1 != (bitMask and 1)) {
                // Example: input with no element leaves the mask at 0, and 0 and 1 is 0, so this
                // throws naming isBackgroundSyncEnabled.
                throwMissingFieldException(bitMask, 1, descriptor)
            }
            return RttConfig(isBackgroundSyncEnabled)
        }

        override fun serialize(encoder: Encoder, value: RttConfig) {
            val beginStructure = encoder.beginStructure(descriptor)
            RttConfig.writeSelf(value, beginStructure, descriptor)
            beginStructure.endStructure(descriptor)
        }
    }
}
