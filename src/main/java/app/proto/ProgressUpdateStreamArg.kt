/*
 * Holds one stream message carrying a uuid string, a done flag, optional error and progress-update
 * submessages, and any unrecognised bytes kept as unknown fields. Equality, hashing and the text
 * form all read these four fields together with the unknown bytes. Serialisation goes through the
 * ADAPTER in the companion object.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

internal class ProgressUpdateStreamArg(
	val uuid: String,
	val done: Boolean = false,
	val error: ProtoError? = null,
	val progressUpdate: ProtoProgressUpdate? = null,
	unknownFields: ByteString = ByteString.EMPTY
)
	: Message<ProgressUpdateStreamArg, Nothing>(ADAPTER, unknownFields) {
  /**
   * Instances come only from the constructor or from decoding by ADAPTER; calling this always
   * throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

	override fun equals(other: Any?): Boolean {
		if (other === this)
			return true
		if (other !is ProgressUpdateStreamArg)
			return false
		return unknownFields == other.unknownFields
				&& uuid == other.uuid
				&& done == other.done
				&& error == other.error
				&& progressUpdate == other.progressUpdate
	}

	override fun hashCode(): Int {
		// The hash is cached in the base-class field, where zero means it has not been computed
		// yet. It is worked out once and stored for later calls.
		var result = super.hashCode
		if (result == 0) {
			result = unknownFields.hashCode()
			result = result * 37 + uuid.hashCode()
			result = result * 37 + done.hashCode()
			result = result * 37 + (error?.hashCode() ?: 0)
			result = result * 37 + (progressUpdate?.hashCode() ?: 0)
			super.hashCode = result
		}
		return result
	}

	override fun toString(): String {
		val result = mutableListOf<String>()
		// Only uuid is passed through sanitize, while the two submessages are shown with their own
		// toString output.
		result += """uuid=${sanitize(uuid)}"""
		result += """done=$done"""
		if (error != null)
			result += """error=$error"""
		if (progressUpdate != null)
			result += """progressUpdate=$progressUpdate"""
		return result.joinToString(prefix = "ProtoProgressUpdateStreamArg{", separator = ", ", postfix = "}")
	}

	companion object {
		@JvmField
		val ADAPTER: ProtoAdapter<ProgressUpdateStreamArg> =
			ProgressUpdateStreamArgAdapter(
				FieldEncoding.LENGTH_DELIMITED,
				ProgressUpdateStreamArg::class,
				Syntax.PROTO_3,
				null
			)
	}
}
