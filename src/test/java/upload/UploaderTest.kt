/*
 * Runs Uploader against an ImageDevice fake that stores the chunks it receives, can delay or drop
 * replies, can return error codes or refuse chunks, and checks a SHA-256 digest at the end. The
 * tests cover out-of-order replies, recovery from lost replies and errors, the cases where the
 * uploader must give up with a particular exception, and holding the upload back through its gate.
 */
package upload

import exceptions.ChunkNotAcknowledgedException
import exceptions.NonRetryableUploadException
import java.security.DigestException
import java.security.MessageDigest
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class UploaderTest {
    /**
     * A fixed seed keeps the 10,000 bytes, and therefore the digest, the same on every run.
     */
    private val data = Random(7).nextBytes(10_000)
    private val sha = MessageDigest.getInstance("SHA-256").digest(data)
    private val log = mutableListOf<String>()

    /**
     * The image is the first size bytes of data. The transport parameter lets a test intercept
     * individual chunks before they reach the device.
     */
    private fun uploader(device: ImageDevice, par: Int = 4, size: Int = data.size, chunk: Int = 128,
                         transport: suspend (UploadChunk) -> ResponseImpl = device::send) =
        Uploader(data.copyOf(size), chunk, par, transport) { log += it }

    private inline fun <reified T : Throwable> failsWith(block: () -> Unit): T {
        try { block() } catch (e: Throwable) { if (e is T) return e; throw e }
        // Assert.fail is seen as returning Unit, so the throw is needed to satisfy the return type
        // T.
        fail("expected ${T::class.simpleName}"); throw AssertionError()
    }

    @Test
    fun uploadsAnImageWithRepliesOutOfOrder() = runBlocking {
        // Four chunks are in flight at once, each reply delayed by up to 3 ms, so acknowledgements
        // can arrive out of order.
        val device = ImageDevice(data.size, sha, maxDelayMs = 3)
        val uploader = uploader(device)
        uploader.upload()
        assertArrayEquals(data, device.image)
        assertEquals(10_000, uploader.confirmedOffset)
        assertEquals(10_000 to 10_000, uploader.progress.value!!.let { it.offset to it.total })

        val half = data.copyOf(5_000)
        val serial = ImageDevice(5_000, MessageDigest.getInstance("SHA-256").digest(half))
        uploader(serial, par = 1, size = 5_000).upload()
        // With one chunk at a time and no faults, 5000 bytes in 128-byte chunks take 39 full
        // chunks plus one 8-byte chunk, which is 40 writes.
        assertEquals(40, serial.writes)
        assertArrayEquals(half, serial.image)
    }

    @Test
    fun recoversFromLostRepliesAndErrorCodes() = runBlocking {
        // The reply to every seventh send is lost. The upload must still finish with the full
        // image.
        val lossy = ImageDevice(data.size, sha).apply { fault = { n, _ -> if (n % 7 == 0) ImageDevice.LOST else 0 } }
        uploader(lossy).upload()
        assertArrayEquals(data, lossy.image)

        var errors = 0
        val busy = ImageDevice(data.size, sha, maxDelayMs = 2).apply {
            // The chunk at offset 1024 gets error 6 twice and then succeeds, so exactly two errors
            // are counted.
            fault = { _, c -> if (c.offset == 1024 && errors < 2) { errors++; 6 } else 0 }
        }
        uploader(busy).upload()
        assertArrayEquals(data, busy.image)
        assertEquals(2, errors)
    }

    @Test
    fun givesUpAsTheRulesSay() = runBlocking {
        var attempts = 0
        val stuck = ImageDevice(data.size, sha).apply { fault = { _, c -> if (c.offset == 1024) { attempts++; 6 } else 0 } }
        val error = failsWith<ErrorResponseException> { runBlocking { uploader(stuck).upload() } }
        assertEquals("Request resulted in error response BAD_STATE", error.message)
        // When the error keeps coming back, the uploader tries 5 times and then throws. The
        // message names the code as BAD_STATE.
        assertEquals(5, attempts)

        val refusing = ImageDevice(2_000, sha).apply { refused = 700 }
        val lost = failsWith<ChunkNotAcknowledgedException> { runBlocking { uploader(refusing, size = 2_000, chunk = 100).upload() } }
        // With 100-byte chunks and the device refusing from 700, the failure is reported for
        // offset 800.
        assertEquals("Chunk with offset 800 has not been acknowledged too many times", lost.message)

        var writesAt500 = 0
        val device = ImageDevice(data.size, sha)
        failsWith<NonRetryableUploadException> {
            runBlocking {
                uploader(device, chunk = 100) { c -> if (c.offset == 500) { writesAt500++; throw NonRetryableUploadException() } else device.send(c) }.upload()
            }
        }
        // A non-retryable exception ends the upload after one attempt at that offset.
        assertEquals(1, writesAt500)

        val wrong = ImageDevice(data.size, ByteArray(32))
        val mismatch = failsWith<DigestException> { runBlocking { uploader(wrong).upload() } }
        assertEquals("Image digest does not match, try again.", mismatch.message)
        // The mismatch is only found after every byte has been written, as the device's offset
        // shows.
        assertEquals(data.size, wrong.offset)
    }

    @Test
    fun waitsWhileTheGateIsHeld() = runBlocking {
        val device = ImageDevice(2_000, MessageDigest.getInstance("SHA-256").digest(data.copyOf(2_000)))
        val uploader = uploader(device, size = 2_000)
        // The gate is taken before the upload starts, so the upload has to wait for it.
        uploader.gate.acquire()
        val job = launch { uploader.upload() }
        delay(100)
        assertEquals(0, device.writes)
        uploader.gate.release()
        job.join()
        assertArrayEquals(data.copyOf(2_000), device.image)
        // 2000 bytes in 128-byte chunks need at least 16 writes, and resends can add more.
        assertTrue(device.writes >= 16)
    }
}
