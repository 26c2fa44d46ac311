/*
 * Converts ProgressUpdateStreamArg to and from protobuf wire bytes, using field numbers 1 to 4 for
 * uuid, done, error and progressUpdate. encodedSize and both encode methods skip the same proto3
 * default values, so the size reported matches the bytes written. Nested messages are handed to
 * ProtoError.ADAPTER and ProtoProgressUpdate.ADAPTER. Decoding rebuilds the message and carries
 * unrecognised tags through as unknown fields, so re-encoding keeps them.
 */
package app.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import okio.ByteString

internal class ProgressUpdateStreamArgAdapter(
	fieldEncoding: FieldEncoding,
	type: KClass<ProgressUpdateStreamArg>,
	syntax: Syntax,
	identity: ProgressUpdateStreamArg?)
	: ProtoAdapter<ProgressUpdateStreamArg>(fieldEncoding, type, null, syntax, identity) {
	override fun encodedSize(value: ProgressUpdateStreamArg): Int {
		// Unknown bytes are counted as they are. A 36-character uuid adds 38 bytes (one tag byte,
		// one length byte and 36 data bytes), and done=true adds 2.
		var size = value.unknownFields.size
		if (value.uuid != "")
			size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.uuid)
		if (value.done)
			size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.done)
		if (value.error != null)
			size += ProtoError.ADAPTER.encodedSizeWithTag(3, value.error)
		if (value.progressUpdate != null)
			size += ProtoProgressUpdate.ADAPTER.encodedSizeWithTag(4, value.progressUpdate)
		return size
	}

	override fun encode(writer: ProtoWriter, value: ProgressUpdateStreamArg): Unit {
		if (value.uuid != "")
			ProtoAdapter.STRING.encodeWithTag(writer, 1, value.uuid)
		if (value.done)
			ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.done)
		if (value.error != null)
			ProtoError.ADAPTER.encodeWithTag(writer, 3, value.error)
		if (value.progressUpdate != null)
			ProtoProgressUpdate.ADAPTER.encodeWithTag(writer, 4, value.progressUpdate)
		writer.writeBytes(value.unknownFields)
	}

	/**
	 * The reverse writer fills the buffer from the end, so fields are written in descending order
	 * with the unknown bytes first. This gives the same byte layout as the forward encode.
	 */
	override fun encode(writer: ReverseProtoWriter, value: ProgressUpdateStreamArg): Unit {
		writer.writeBytes(value.unknownFields)
		if (value.progressUpdate != null)
			ProtoProgressUpdate.ADAPTER.encodeWithTag(writer, 4, value.progressUpdate)
		if (value.error != null)
			ProtoError.ADAPTER.encodeWithTag(writer, 3, value.error)
		if (value.done)
			ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.done)
		if (value.uuid != "")
			ProtoAdapter.STRING.encodeWithTag(writer, 1, value.uuid)
	}

	override fun decode(reader: ProtoReader): ProgressUpdateStreamArg {
		var uuid = ""
		var done = false
		var error: ProtoError? = null
		var progressUpdate: ProtoProgressUpdate? = null
		// A tag seen more than once overwrites the earlier value, so the last occurrence wins.
		// Tags that never appear keep the defaults set above.
		val unknownFields = reader.forEachTag { tag ->
			when (tag) {
				1 -> uuid = ProtoAdapter.STRING.decode(reader)
				2 -> done = ProtoAdapter.BOOL.decode(reader)
				3 -> error = ProtoError.ADAPTER.decode(reader)
				4 -> progressUpdate = ProtoProgressUpdate.ADAPTER.decode(reader)
				else -> reader.readUnknownField(tag)
			}
		}
		return ProgressUpdateStreamArg(
			uuid = uuid,
			done = done,
			error = error,
			progressUpdate = progressUpdate,
			unknownFields = unknownFields
		)
	}

  // Drops the unknown fields; no field is marked as redacted.
  override fun redact(value: ProgressUpdateStreamArg): ProgressUpdateStreamArg =
      ProgressUpdateStreamArg(value.uuid, value.done, value.error, value.progressUpdate, ByteString.EMPTY)
}
