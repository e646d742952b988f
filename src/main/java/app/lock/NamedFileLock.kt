/*
 * Combines an in-process lock, shared by every instance with the same lock file path, with an
 * optional exclusive OS lock on "<name>.lck" in lockDir. acquire takes the in-process lock first
 * and then the file lock, while release closes the channel and then unlocks, so each acquire must
 * be paired with release on the same instance and thread.
 */
package app.lock

import android.annotation.SuppressLint
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.HashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class NamedFileLock(name: String, lockDir: File, private val processLock: Boolean) {
    @SuppressLint("SyntheticAccessor")
    private val lock: Lock
    private val lockFile: File = File(lockDir, "$name.lck")
    private var channel: FileChannel? = null

    init {
        lock = obtainLock(lockFile.absolutePath)
    }

    /**
     * If opening or locking the file fails, the IOException is swallowed, channel stays null and
     * the caller holds only the in-process lock.
     */
    fun acquire(lockChannel: Boolean = processLock) {
        lock.lock()
        if (lockChannel) {
            try {
                lockFile.parentFile?.mkdirs()
                // keeps a channel for the entire duration of the lock.
                val fileChannel = FileOutputStream(lockFile).getChannel()
                try {
                    fileChannel.lock()
                } catch (e: IOException) {
                    // Closes the stream's channel before rethrowing, so a failed lock does not
                    // keep the file open.
                    fileChannel.close()
                    throw e
                }
                channel = fileChannel
            } catch (e: IOException) {
                channel = null
            }
        }
    }

    fun release() {
        try {
            if (channel != null) {
                // Closing the channel also releases the file lock taken in acquire.
                channel!!.close()
            }
        } catch (e: IOException) { // nop
        }
        lock.unlock()
    }

    companion object {
        private val locks: MutableMap<String, Lock> = HashMap()

        // One lock per lock file path, shared by all instances in this process.
        private fun obtainLock(key: String): Lock {
            // The map is a plain HashMap, so lookups and inserts are synchronized to give each
            // path one shared lock.
            synchronized(locks) {
                var lock = locks[key]
                if (lock == null) {
                    lock = ReentrantLock()
                    locks[key] = lock
                }
                return lock
            }
        }
    }
}
