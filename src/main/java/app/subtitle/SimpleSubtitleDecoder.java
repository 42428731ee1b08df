/*
 * Base ExoPlayer subtitle decoder that keeps fixed pools of ten input and two output buffers and
 * leaves decoding to subclass hooks. Callers take one input buffer, fill it and queue it before
 * taking another. Queued buffers wait in a priority queue ordered by time, then by queueing order,
 * with end of stream last. dequeueOutputBuffer decodes queued buffers that are due at the current
 * position until one yields a subtitle, and output buffers return to the pool when released.
 */
package app.subtitle;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderOutputBuffer;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

abstract class SimpleSubtitleDecoder implements SubtitleDecoder {

    private final ArrayDeque availableInputBuffers;
    private final ArrayDeque availableOutputBuffers;
    /**
     * Ordered by SubtitleInputBuffer.compareTo, so the head is always the earliest buffer due.
     */
    private final PriorityQueue queuedInputBuffers;

    /**
     * The buffer handed out by dequeueInputBuffer and not yet queued; while it is set, another
     * dequeue fails.
     */
    private SubtitleInputBuffer currentInputBuffer;
    private long positionUs;
    /**
     * Numbers queued buffers so that those with equal times keep their queueing order; flush
     * resets it to 0.
     */
    private long sequenceCounter;

    public SimpleSubtitleDecoder() {
        availableInputBuffers = new ArrayDeque();
        for (int i = 0; i < 10; i++) {
            availableInputBuffers.add(new SubtitleInputBuffer());
        }
        availableOutputBuffers = new ArrayDeque();
        for (int i = 0; i < 2; i++) {
            // Releasing such a buffer clears it and puts it back in this pool.
            availableOutputBuffers.add(new CallbackOutputBuffer(buffer -> SimpleSubtitleDecoder.this.releaseOutputBuffer((SubtitleOutputBuffer) buffer)));
        }
        queuedInputBuffers = new PriorityQueue();
    }

    @Override
    public void release() {

    }

    @Override
    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
    }

    /**
     * Returns every queued input buffer and the one handed out to the pool; output buffers held by
     * the caller are not taken back.
     */
    @Override
    public void flush() {
        this.sequenceCounter = 0;
        this.positionUs = 0;
        while (!queuedInputBuffers.isEmpty()) {
            recycleInputBuffer((SubtitleInputBuffer) Util.castNonNull(
                    (SubtitleInputBuffer) queuedInputBuffers.poll()));
        }
        if (currentInputBuffer != null) {
            recycleInputBuffer(currentInputBuffer);
            currentInputBuffer = null;
        }
    }

    @Override
    public com.google.android.exoplayer2.text.SubtitleInputBuffer dequeueInputBuffer() {
        Assertions.checkState(currentInputBuffer == null);
        // Null when all ten input buffers are queued or handed out.
        if (availableInputBuffers.isEmpty()) {
            return null;
        }
        currentInputBuffer = (SubtitleInputBuffer) availableInputBuffers.pollFirst();
        return currentInputBuffer;
    }

    @Override
    public SubtitleOutputBuffer dequeueOutputBuffer() {
        // Returns null at once when both output buffers are held, leaving queued input untouched
        // until one is released.
        if (availableOutputBuffers.isEmpty()) {
            return null;
        }
        // With positionUs 1000 and queued times 500, 900 and 1500, the 500 buffer is decoded
        // first. If it yields no subtitle it is recycled and 900 is tried, while 1500 waits for a
        // later position.
        while (!queuedInputBuffers.isEmpty() && ((SubtitleInputBuffer) Util.castNonNull(
                (SubtitleInputBuffer) queuedInputBuffers.peek())).timeUs <= positionUs) {
            SubtitleInputBuffer subtitleInputBuffer =
                    (SubtitleInputBuffer) Util.castNonNull(
                            (SubtitleInputBuffer) queuedInputBuffers.poll());
            // An end-of-stream buffer yields an output buffer that carries only the end-of-stream
            // flag.
            if (subtitleInputBuffer.isEndOfStream()) {
                SubtitleOutputBuffer subtitleOutputBuffer =
                        (SubtitleOutputBuffer) Util.castNonNull(
                                (SubtitleOutputBuffer) availableOutputBuffers.pollFirst());
                subtitleOutputBuffer.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
                recycleInputBuffer(subtitleInputBuffer);
                return subtitleOutputBuffer;
            }
            decodeInputBuffer(subtitleInputBuffer);
            if (isSubtitleAvailable()) {
                Subtitle subtitle = createSubtitle();
                SubtitleOutputBuffer subtitleOutputBuffer =
                        (SubtitleOutputBuffer) Util.castNonNull(
                                (SubtitleOutputBuffer) availableOutputBuffers.pollFirst());

                // OFFSET_SAMPLE_RELATIVE makes cue times relative to this buffer's time.
                subtitleOutputBuffer.setContent(
                        subtitleInputBuffer.timeUs, subtitle, Format.OFFSET_SAMPLE_RELATIVE);
                recycleInputBuffer(subtitleInputBuffer);
                return subtitleOutputBuffer;
            }
            recycleInputBuffer(subtitleInputBuffer);
        }
        return null;
    }

    /**
     * Lets subclasses take a free output buffer directly; returns null when none is free.
     */
    protected final SubtitleOutputBuffer pollOutputBuffer() {
        return (SubtitleOutputBuffer) availableOutputBuffers.pollFirst();
    }

    protected final long getPositionUs() {
        return this.positionUs;
    }

    private void recycleInputBuffer(SubtitleInputBuffer subtitleInputBuffer) {
        subtitleInputBuffer.clear();
        availableInputBuffers.add(subtitleInputBuffer);
    }

    /**
     * Must receive the buffer from the last dequeueInputBuffer. Decode-only buffers go straight
     * back to the pool; others get the next sequence number and wait for dequeueOutputBuffer.
     */
    public void queueInputBuffer(com.google.android.exoplayer2.text.SubtitleInputBuffer buffer) {
        Assertions.checkArgument(buffer == currentInputBuffer);
        SubtitleInputBuffer inputBuffer = (SubtitleInputBuffer) buffer;
        if (inputBuffer.isDecodeOnly()) {
            recycleInputBuffer(inputBuffer);
        } else {
            inputBuffer.sequence = sequenceCounter++;
            queuedInputBuffers.add(inputBuffer);
        }
        currentInputBuffer = null;
    }

    protected void releaseOutputBuffer(SubtitleOutputBuffer subtitleOutputBuffer) {
        subtitleOutputBuffer.clear();
        availableOutputBuffers.add(subtitleOutputBuffer);
    }

    protected abstract Subtitle createSubtitle();

    protected abstract void decodeInputBuffer(
            com.google.android.exoplayer2.text.SubtitleInputBuffer subtitleInputBuffer);

    protected abstract boolean isSubtitleAvailable();

    private static final class CallbackOutputBuffer extends SubtitleOutputBuffer {
        private DecoderOutputBuffer.Owner callback;

        public CallbackOutputBuffer(DecoderOutputBuffer.Owner owner) {
            this.callback = owner;
        }

        @Override
        public final void release() {
            this.callback.releaseOutputBuffer(this);
        }
    }

    private static final class SubtitleInputBuffer
            extends com.google.android.exoplayer2.text.SubtitleInputBuffer implements Comparable {
        private long sequence;

        // End-of-stream buffers sort last; the rest by time, then by queueing order.
        public int compareTimestamps(SubtitleInputBuffer subtitleInputBuffer) {
            if (isEndOfStream() != subtitleInputBuffer.isEndOfStream()) {
                return isEndOfStream() ? 1 : -1;
            }

            long diff = timeUs - subtitleInputBuffer.timeUs;
            // For equal times of 100 and sequences 3 and 5, the result is -1, so the buffer queued
            // first comes out first.
            if (diff == 0) {
                diff = sequence - subtitleInputBuffer.sequence;
                if (diff == 0) {
                    return 0;
                }
            }
            return diff > 0 ? 1 : -1;
        }

        /**
         * Throws ClassCastException for anything but this buffer type.
         */
        @Override
        public int compareTo(Object obj) {
            return compareTimestamps((SubtitleInputBuffer) obj);
        }
    }
}
