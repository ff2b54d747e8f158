/*
 * Holds whether package filtering is on and the set of allowed package names, and maps both to and
 * from kotlinx.serialization. The companion keeps one shared serializer array, and its slot 1
 * serializes the set as a LinkedHashSet of strings. writeSelf, childSerializers and deserialize
 * all read that slot, so changing it changes every path at once. Encoding writes the boolean at
 * index 0 and the set at index 1; decoding reads them sequentially or by index and requires both
 * through a two-bit mask. The constructor is internal, so code outside this module gets instances
 * only by decoding.
 */
package config

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LinkedHashSetSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * The configuration class that holds details of the configuration specific to Screen Name Tracking
 * feature.
 */
class ScreenNameTrackingConfig
/**
 * @suppress
 */
internal constructor(
        val isPackageFilteringEnabled: Boolean,

        val whitelistedPackages: Set<String>
) {
    companion object {
        /**
         * Filtering is off by default, and the package set comes from DefaultPackageList.get(),
         * which is called again on each createDefault call.
         */
        internal fun createDefault(): ScreenNameTrackingConfig = ScreenNameTrackingConfig(
                isPackageFilteringEnabled = false,
                whitelistedPackages = DefaultPackageList.get()
        )

        fun serializer(): KSerializer<ScreenNameTrackingConfig> = Serializer

        /**
         * Slot 0 is null because the boolean goes through a primitive encode call and is never
         * looked up here. Slot 1 is the one that every path reads.
         */
        private val childSerializers: Array<KSerializer<out Any>?> = arrayOf(
                null,
                LinkedHashSetSerializer(String.serializer())
        )

        /**
         * The cast is unchecked because the array is typed with out Any. It holds because slot 1
         * is a LinkedHashSetSerializer of String.serializer().
         */
        @Suppress("UNCHECKED_CAST")
        internal fun writeSelf(
                self: ScreenNameTrackingConfig,
                output: CompositeEncoder,
                serialDesc: SerialDescriptor
        ) {
            val c = getChildSerializers()
            output.encodeBooleanElement(serialDesc, 0, self.isPackageFilteringEnabled)
            // The set is encoded in its iteration order. Decoding rebuilds it as a LinkedHashSet,
            // so that order survives a round trip.
            output.encodeSerializableElement(serialDesc, 1, c[1] as KSerializer<Set<String>>, self.whitelistedPackages)
        }

        internal fun getChildSerializers() = childSerializers
    }

    override fun toString(): String {
        return "(isPackageFilteringEnabled=$isPackageFilteringEnabled, whitelistedPackages=${whitelistedPackages.joinToString()})"
    }

    @OptIn(InternalSerializationApi::class)
    internal object Serializer : GeneratedSerializer<ScreenNameTrackingConfig> {

        /**
         * Two required elements, flag at index 0 and set at index 1. The indices must match
         * writeSelf and the cases in deserialize.
         */
        override val descriptor: SerialDescriptor =
                PluginGeneratedSerialDescriptor(
                        "com.moengage.core.config.ScreenNameTrackingConfig",
                        this,
                        2
                ).apply {
                    addElement("isPackageFilteringEnabled", isOptional = false)
                    addElement("whitelistedPackages", isOptional = false)
                }

        /**
         * Slot 0 of the shared array is null, so BooleanSerializer is supplied here directly. The
         * non-null assertion on slot 1 relies on the array initialiser in the companion.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                    BooleanSerializer,
                    ScreenNameTrackingConfig.getChildSerializers()[1]!!
            )
        }

        @Suppress("UNCHECKED_CAST")
        override fun deserialize(decoder: Decoder): ScreenNameTrackingConfig {
            var isPackageFilteringEnabled = false
            var whitelistedPackages: Set<String>? = null
            var bitMask = 0

            // apply runs these steps with the composite decoder as receiver, so the unqualified
            // decode and endStructure calls below go to it.
            decoder.beginStructure(descriptor).apply {
                // Sequential formats supply both elements in order, so both are read once and the
                // mask is set to 3 (binary 11).
                if (decodeSequentially()) {
                    isPackageFilteringEnabled = decodeBooleanElement(descriptor, 0)
                    whitelistedPackages = decodeSerializableElement(descriptor, 1, getChildSerializers()[1]!!, null) as Set<String>
                    bitMask = 3
                } else {
                    var endStructure = false
                    while (endStructure.not()) {
                        // Each case sets its own bit: 1 for the flag and 2 for the set. The set
                        // decoded so far is passed back, so a format that merges collections on a
                        // repeated key could add to it rather than replace it.
                        when (val index = decodeElementIndex(descriptor = descriptor)) {
                            DECODE_DONE -> {
                                endStructure = true
                            }
                            0 -> {
                                isPackageFilteringEnabled = decodeBooleanElement(descriptor, index)
                                bitMask = bitMask or 1
                            }
                            1 -> {
                                whitelistedPackages = decodeSerializableElement(descriptor, index, getChildSerializers()[1]!!, whitelistedPackages) as Set<String>
                                bitMask = bitMask or 2
                            }
                            else -> throw UnknownFieldException(index)
                        }
                    }
                }
                endStructure(descriptor)
            }
            // both elements are required
            if (3 != (bitMask and 3)) {
                // Example: input holding only the flag leaves the mask at 1, and 1 and 3 is 1, so
                // this throws with whitelistedPackages reported as missing.
                throwMissingFieldException(bitMask, 3, descriptor)
            }
            // The assertion holds because bit 2 is set only after the set has been assigned.
            return ScreenNameTrackingConfig(
                    isPackageFilteringEnabled,
                    whitelistedPackages!!
            )
        }

        override fun serialize(encoder: Encoder, value: ScreenNameTrackingConfig) {
            val beginStructure = encoder.beginStructure(descriptor)
            ScreenNameTrackingConfig.writeSelf(value, beginStructure, descriptor)
            beginStructure.endStructure(descriptor)
        }
    }
}
