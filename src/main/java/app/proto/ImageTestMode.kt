/*
 * Image test modes with their protobuf numbers, zero being TEST_ONLY.
 */
package app.proto

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.WireEnum

enum class ImageTestMode(override val value: Int) : WireEnum {
  TEST_ONLY(0),
  CONFIRM_ONLY(1),
  TEST_AND_CONFIRM(2),
  UPLOAD_ONLY(3);

  companion object {
    /**
     * ADAPTER is an ImageTestModeLookup given TEST_ONLY, the zero value.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<ImageTestMode> = ImageTestModeLookup(ImageTestMode::class, TEST_ONLY)
  }
}
