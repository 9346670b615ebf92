/*
 * Reorders incoming encoded video frames by sequence number in a fixed array and hands them to a
 * reader, deciding when to skip ahead after a gap. The writer calls offer, which resets all state
 * when the stream id changes, rejects frames older than the expected sequence, evicts or refuses a
 * frame when 45 are unread, compacts the array when the write position reaches its end, and
 * re-sorts the unread range. Readers call pollFrame or pollFrameAdaptive, which return null until
 * two frames are buffered, then output a key frame first, then consecutive sequences. When a
 * sequence is missing they jump to a later key frame (the adaptive variant also to a same-group or
 * temporal-layer-0 frame), or ask the requester for a key frame. Skipped and rejected frames
 * collect in a list that drainDiscarded empties, and one lock guards all of this state.
 */
package com.netease.nrtc.video;

import android.os.SystemClock;

import com.netease.nrtc.base.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class FrameBuffer {
    private static final String TAG = "VideoBuffer_J";
    /**
     * Span between the newest buffered frame's timestamp and the last output timestamp at which
     * the polls ask for a key frame instead of waiting; the adaptive poll uses >= and pollFrame
     * uses >.
     */
    private static final int MAX_HOLD_DURATION = 300;
    /**
     * Unread frames offer needs before it clears the buffering flag, so polls start returning
     * frames only after a small cushion.
     */
    private static final int ON_PLAYING_BUFFER = 2;
    /**
     * In the adaptive poll, when the newest frame shares the last key frame's group and at least
     * this many are unread, the head frame is output despite the gap.
     */
    private static final int KEY_GROUP_BUFFER = 5;
    /**
     * Adaptive poll: 3 or 4 unread frames in the same group trigger a search for a
     * temporal-layer-0 frame; in both polls, more than 3 unread frames without a usable key frame
     * trigger a key-frame request.
     */
    private static final int VIRTUAL_GROUP_BUFFER = 3;

    /**
     * 丢弃的帧
     */
    private List<EncodedFrame> discarded = new ArrayList<>();
    /**
     * 是否需要缓冲
     */
    private volatile boolean buffering = true;
    /**
     * 是否已经找到关键帧
     */
    private volatile boolean keyFound = false;
    /**
     * 期望的下一帧序号
     */
    private volatile long nextTimestamp = -1;
    /**
     * 上一个输出的时间戳
     */
    private volatile long lastTimestamp = -1;
    /**
     * 待处理的关键帧数目
     */
    private volatile int keyFrameCount = 0;
    /**
     * 上一GroupID
     */
    private volatile int lastKeyGroup = -1;
    /**
     * 记录streamID, 变化时重置
     */
    private volatile int streamId = -1;
    /**
     * 帧容器
     */
    private EncodedFrame[] frames;
    /**
     * 最大缓冲容量
     */
    private int capacity = 45;
    /**
     * 当前读取位置
     */
    private volatile int readIndex;
    /**
     * 当前写入位置
     */
    private volatile int writeIndex;
    /**
     * 读线程与写线程的同步锁
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * 按序号排序
     */
    private final Comparator<EncodedFrame> timestampComparator = new Comparator<EncodedFrame>() {
        // Orders by ascending sequence with a three-way comparison, so no long subtraction is
        // narrowed to int; offer sorts the unread range with it.
        public int compare(EncodedFrame lhs, EncodedFrame rhs) {
            long result = 0;
            if (lhs != rhs) {
                result = lhs.sequence < rhs.sequence ? -1 : lhs.sequence == rhs.sequence ? 0 : 1;
            }
            return (int) result;
        }
    };
    private long bufferId;
    ////////////////////////////////统计//////////////////////////
    /**
     * 输入丢弃次数
     */
    private volatile int inDropCount = 0;
    /**
     * 缓冲区丢弃次数
     */
    private volatile int outDropCount = 0;
    /**
     * 输出关键帧次数
     */
    private volatile int outKeyCount = 0;
    /**
     * 命中下一帧输出次数
     */
    private volatile int hitNextCount = 0;
    /**
     * 缺帧时命中关键帧次数
     */
    private volatile int hitNextKeyCount = 0;
    /**
     * 命中组输出次数
     */
    private volatile int hitGroupCount = 0;
    /**
     * 命中组内T0帧次数
     */
    private volatile int hitGroupL0Count = 0;
    private volatile int hitGroupL1Count = 0;
    /**
     * 空帧次数
     */
    private volatile int outNullCount = 0;
    /**
     * 输出帧数目
     */
    private volatile int outCount = 0;
    /**
     * 输入帧数目
     */
    private volatile int inCount = 0;
    /**
     * 开始时间
     */
    private volatile long startTime = 0;
    /**
     * 当前streamID的奇偶标记
     */
    public volatile int parity = 0;
    /**
     * Called with bufferId to ask for a new key frame; may be null, and each call site checks for
     * that.
     */
    private KeyFrameRequester keyFrameListener;

    /**
     * Both indexes start at 0 and buffering starts true, so polls return null until offer has
     * stored two frames.
     */
    public FrameBuffer(long bufferID, KeyFrameRequester requester) {
        this.keyFrameListener = requester;
        this.bufferId = bufferID;
        this.frames = new EncodedFrame[capacity];
        this.readIndex = 0;
        this.writeIndex = 0;
    }

    /**
     * 取帧逻辑, 缺帧时按关键帧或分组跳帧
     *
     * @return 可输出的帧, 没有时返回null
     */
    public EncodedFrame pollFrameAdaptive() {
        lock.lock();
        try {
            // Only offer clears this flag, once two frames are unread; the empty check below sets
            // it again, so after an underrun the reader waits for a new cushion.
            if (buffering) {
                Trace.debug(TAG, bufferId, "poll2#is buffering -> null");
                outNullCount++;
                return null;
            }
            // The unread range is [readIndex, writeIndex); an empty range counts as an underrun.
            if (writeIndex <= readIndex) {
                buffering = true;
                Trace.debug(TAG, bufferId, "poll2#buffer size is 0, buffering -> null");
                outNullCount++;
                return null;
            }
            //还未找到关键帧
            if (!keyFound) {
                // 先找key帧, 如果有的话就丢掉这之前的帧
                if (keyFrameCount != 0) {
                    // Until a key frame has been output, the frames ahead of the first buffered
                    // key frame are dropped; output resumes from that key frame and readIndex
                    // moves just past it.
                    for (int i = readIndex; i < writeIndex; i++) {
                        EncodedFrame f = frames[i];
                        if (f != null && f.frameType == 1) {
                            keyFound = true;
                            nextTimestamp = f.sequence + 1;
                            lastTimestamp = f.timestamp;
                            keyFrameCount--;
                            lastKeyGroup = f.groupId;
                            readIndex = i + 1;
                            Trace.debug(TAG, bufferId, "poll2#key not pop, has key pop. next -> " + nextTimestamp);
                            outKeyCount++;
                            outCount++;
                            return f;
                        } else {
                            outDropCount++;
                            discarded.add(f);
                        }
                    }
                }
            } else {
                //缓冲区有值, 且当前轮已经有了关键帧
                //刚好找到下一帧
                EncodedFrame frame = frames[readIndex];
                // The range is kept sorted, so the head holds the smallest unread sequence.
                // Example: next expected 42 and head 42, so 42 is returned and next becomes 43.
                if (frame != null && frame.sequence == nextTimestamp) {
                    nextTimestamp = frame.sequence + 1;
                    lastTimestamp = frame.timestamp;
                    // A key frame output in order still lowers keyFrameCount and sets the group
                    // that the group rules below compare against.
                    if (frame.frameType == 1) {
                        keyFrameCount--;
                        lastKeyGroup = frame.groupId;
                        outKeyCount++;
                    }
                    readIndex++;
                    Trace.debug(TAG, bufferId, "poll2#hit frame " + frame.sequence + ", next -> " + nextTimestamp);
                    hitNextCount++;
                    outCount++;
                    return frame;
                }
                // keyFrameCount counts key frames offered and not yet output or evicted, so a
                // positive value means a key frame lies in the unread range.
                if (keyFrameCount > 0) {
                    // 遍历队列获取新Key帧
                    boolean findKey = false;
                    int writeStart = readIndex;
                    EncodedFrame f = null;
                    for (int i = writeStart; i < writeIndex; i++) {
                        f = frames[i];
                        if (f.frameType == 1) {
                            writeStart = i;
                            findKey = true;
                            break;
                        }
                    }
                    if (findKey) {
                        nextTimestamp = f.sequence + 1;
                        lastTimestamp = f.timestamp;
                        keyFrameCount--;
                        // Example: readIndex 3 and key frame at 6, so frames 3 to 5 go to the
                        // discarded list, the key frame is returned and readIndex becomes 7.
                        outDropCount += (writeStart - readIndex);
                        for (int i = readIndex; i < writeStart; i++) {
                            discarded.add(frames[i]);
                        }
                        hitNextKeyCount++;
                        outKeyCount++;
                        outCount++;
                        lastKeyGroup = f.groupId;
                        readIndex = writeStart + 1;
                        Trace.debug(TAG, bufferId, "poll2#miss next frame, but has key frame pop. next -> " + nextTimestamp);
                        return f;
                    }
                } else {
                    //获取一下第一帧
                    EncodedFrame f = frames[readIndex];
                    // Time covered by frames waiting since the last output; combined with the
                    // frame count it decides whether to request a key frame.
                    long interval = frames[writeIndex - 1].timestamp - lastTimestamp;
                    //队列中没有关键帧, 按分组逻辑处理
                    if (frames[writeIndex - 1].groupId != lastKeyGroup) {
                        // The newest frame is in a different group from the last key frame, so no
                        // frame is output; a key frame is requested when more than 3 frames wait
                        // or the span reaches 300.
                        if (writeIndex - readIndex > VIRTUAL_GROUP_BUFFER || interval >= MAX_HOLD_DURATION) {
                            if (keyFrameListener != null) {
                                keyFrameListener.request(bufferId);
                            }
                        }
                    } else if (writeIndex - readIndex >= KEY_GROUP_BUFFER) {
                        //和上次GOP ID相同, 取第一帧
                        nextTimestamp = f.sequence + 1;
                        lastTimestamp = f.timestamp;
                        readIndex++;
                        Trace.debug(TAG, bufferId, "poll2#miss next frame, but hit group（size >= 5). next -> " + nextTimestamp);
                        hitGroupCount++;
                        outCount++;
                        return f;
                    } else if (writeIndex - readIndex >= VIRTUAL_GROUP_BUFFER) {
                        // 查找T0帧
                        int checkIndex = readIndex;
                        // With 3 or 4 frames waiting (5 or more took the branch above), output
                        // jumps to the first temporal-layer-0 frame; frames before it are counted
                        // in outDropCount and passed over, without going into the discarded list.
                        EncodedFrame frameGroup = null;
                        for (int i = checkIndex; i < writeIndex; i++) {
                            EncodedFrame group = frames[i];
                            if (group.temporalLayer == 0) {
                                checkIndex = i;
                                frameGroup = group;
                                break;
                            }
                        }
                        if (frameGroup != null) {
                            outDropCount += checkIndex - readIndex;
                            hitGroupL0Count++;
                            outCount++;
                            readIndex = checkIndex + 1;
                            nextTimestamp = frameGroup.sequence + 1;
                            lastTimestamp = frameGroup.timestamp;
                            Trace.debug(TAG, bufferId, "poll2#miss next frame, but hit group（hit t0). next -> " + nextTimestamp);
                            return frameGroup;
                        }
                    }
                }
            }
            //没找到
            outNullCount++;
            // No rule produced a frame; the buffered frames stay for the next poll.
            return null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 取帧逻辑, 缺帧时只按关键帧跳帧
     *
     * @return 可输出的帧, 没有时返回null
     */
    public EncodedFrame pollFrame() {
        lock.lock();
        try {
            if (buffering) {
                Trace.debug(TAG, bufferId, "poll#is buffering -> null");
                outNullCount++;
                return null;
            }
            if (writeIndex <= readIndex) {
                buffering = true;
                Trace.debug(TAG, bufferId, "poll#buffer size is 0, buffering -> null");
                outNullCount++;
                return null;
            }
            // Same key-frame search as the adaptive poll, except lastKeyGroup is not updated
            // because this variant has no group rules.
            if (!keyFound) {
                if (keyFrameCount != 0) {
                    for (int i = readIndex; i < writeIndex; i++) {
                        EncodedFrame f = frames[i];
                        if (f != null && f.frameType == 1) {
                            keyFound = true;
                            nextTimestamp = f.sequence + 1;
                            lastTimestamp = f.timestamp;
                            keyFrameCount--;
                            readIndex = i + 1;
                            Trace.debug(TAG, bufferId, "poll#key not pop, has key pop. next -> " + nextTimestamp);
                            outCount++;
                            outKeyCount++;
                            return f;
                        } else {
                            outDropCount++;
                            discarded.add(f);
                        }
                    }
                }
            } else {
                //刚好找到下一帧
                EncodedFrame frame = frames[readIndex];
                // Same in-order case as the adaptive poll: the head carries exactly the expected
                // sequence.
                if (frame != null && frame.sequence == nextTimestamp) {
                    nextTimestamp = frame.sequence + 1;
                    lastTimestamp = frame.timestamp;
                    if (frame.frameType == 1) {
                        keyFrameCount--;
                        outKeyCount++;
                    }
                    readIndex++;
                    Trace.debug(TAG, bufferId, "poll#hit frame " + frame.sequence + ", next  -> " + nextTimestamp);
                    hitNextCount++;
                    outCount++;
                    return frame;
                }
                if (keyFrameCount > 0) {
                    // 遍历队列获取新Key帧
                    boolean findKey = false;
                    int writeStart = readIndex;
                    EncodedFrame f = null;
                    for (int i = writeStart; i < writeIndex; i++) {
                        f = frames[i];
                        if (f.frameType == 1) {
                            writeStart = i;
                            findKey = true;
                            break;
                        }
                    }
                    if (findKey) {
                        nextTimestamp = f.sequence + 1;
                        lastTimestamp = f.timestamp;
                        keyFrameCount--;
                        outDropCount += (writeStart - readIndex);
                        for (int i = readIndex; i < writeStart; i++) {
                            discarded.add(frames[i]);
                        }
                        hitNextKeyCount++;
                        outKeyCount++;
                        outCount++;
                        readIndex = writeStart + 1;
                        Trace.debug(TAG, bufferId, "poll#miss next frame, but has key frame pop. next-> " + nextTimestamp);
                        return f;
                    }
                } else {
                    // Without a buffered key frame this variant never skips ahead; it only
                    // requests a key frame when more than 3 frames wait or the span exceeds 300,
                    // and returns null.
                    if (writeIndex - readIndex > VIRTUAL_GROUP_BUFFER || frames[writeIndex - 1].timestamp - lastTimestamp > MAX_HOLD_DURATION) {
                        if (keyFrameListener != null) {
                            keyFrameListener.request(bufferId);
                            Trace.debug(TAG, bufferId, "poll#request key frame. next-> " + nextTimestamp);
                        }
                    }
                    Trace.debug(TAG, bufferId, "poll#nothing. next-> " + nextTimestamp);
                }
            }
            //没找到
            outNullCount++;
        } finally {
            lock.unlock();
        }
        // Reached after the finally releases the lock, on every path that produced no frame.
        return null;
    }

    /**
     * Logs the counters of the finished stream only when one had been seen (streamId >= 0), then
     * clears the array, indexes, key-frame state and counters and restarts the duration clock. The
     * discarded list and lastTimestamp are kept. offer calls this while already holding the lock,
     * which works because ReentrantLock allows nested locking.
     */
    public void reset() {
        lock.lock();
        try {
            if (streamId >= 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("Statistic {");
                sb.append(" OutNull:").append(outNullCount);
                sb.append(" OutKey:").append(outKeyCount);
                sb.append(" OutDrop:").append(outDropCount);
                sb.append(" InDrop:").append(inDropCount);
                sb.append(" HitNext:").append(hitNextCount);
                sb.append(" HitNextKey:").append(hitNextKeyCount);
                sb.append(" HitGroup:").append(hitGroupCount);
                sb.append(" HitGroupL0:").append(hitGroupL0Count);
                sb.append(" HitGroupL1:").append(hitGroupL1Count);
                sb.append(" Out:").append(outCount);
                sb.append(" In:").append(inCount);
                sb.append(" Duration:").append(SystemClock.elapsedRealtime() - startTime);
                sb.append(" }");
                Trace.info(TAG, sb.toString());
            }
            Arrays.fill(frames, null);
            this.readIndex = 0;
            this.writeIndex = 0;
            this.keyFound = false;
            this.lastKeyGroup = -1;
            this.nextTimestamp = -1;
            this.keyFrameCount = 0;
            this.buffering = true;
            this.streamId = -1;
            this.parity = 0;
            this.inDropCount = 0;
            this.outDropCount = 0;
            this.outKeyCount = 0;
            this.hitNextCount = 0;
            this.hitNextKeyCount = 0;
            this.hitGroupCount = 0;
            this.hitGroupL0Count = 0;
            this.hitGroupL1Count = 0;
            this.outNullCount = 0;
            this.outCount = 0;
            this.inCount = 0;
            this.startTime = SystemClock.elapsedRealtime();
        } finally {
            lock.unlock();
        }
    }

    public boolean hasDiscarded() {
        try {
            lock.lock();
            return discarded.size() > 0;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Copies and clears the list under the lock, so frames added by later offers or polls wait for
     * the next drain.
     */
    public List<EncodedFrame> drainDiscarded() {
        try {
            lock.lock();
            List<EncodedFrame> cache = new ArrayList<EncodedFrame>(discarded);
            discarded.clear();
            return cache;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns 0 when the frame is stored and -1 when it is null, older than the next expected
     * sequence, or refused because the buffer is full.
     */
    public int offer(EncodedFrame f) {
        if (f == null) {
            return -1;
        }
        lock.lock();
        inCount++;
        //当前不是目标流
        if (f.streamId != streamId) {
            // A frame from another stream id clears all buffered frames and counters before it is
            // stored, so frames of two streams are never mixed.
            reset();
            streamId = f.streamId;
            // 1 for an odd stream id and 0 for an even one; the field is public for outside
            // readers.
            parity = (streamId & 1) != 0 ? 1 : 0;
        }
        try {
            if (inCount == 1 && f.frameType != 1 && keyFrameListener != null) {
                //如果第一帧不是关键帧，主动请求一下关键帧
                keyFrameListener.request(bufferId);
            }
            // Frames older than the next expected sequence can no longer be output in order.
            // Example: next 50 and frame 48, so it goes to the discarded list. Before the first
            // output next is -1, so no frame is rejected here.
            if (f.sequence < nextTimestamp) {
                Trace.debug(TAG, bufferId, "offer# current < next  " + f.sequence + ". next->" + nextTimestamp);
                inDropCount++;
                discarded.add(f);
                return -1;
            }
            // An empty range rewinds both indexes to 0, so the array needs no compaction.
            if (writeIndex == readIndex) {
                readIndex = 0;
                writeIndex = 0;
            }
            // With 45 unread frames, an important head frame is kept and a new frame that is not
            // important is refused. Otherwise the head is evicted, and keyFrameCount is lowered if
            // the head was a key frame.
            if (writeIndex - readIndex >= capacity) {
                //满了 丢一个
                inDropCount++;
                EncodedFrame oldFrame = frames[readIndex];
                if (oldFrame.important && !f.important) { // 保留队首帧, 丢弃新帧
                    discarded.add(f);
                    Trace.debug(TAG, bufferId, "offer# full drop  " + f.sequence + ". next->" + nextTimestamp);
                    return -1;
                } else {
                    readIndex++;
                    if (oldFrame.frameType == 1) {
                        keyFrameCount--;
                    }
                    Trace.debug(TAG, bufferId, "offer# full drop  " + oldFrame.sequence + ". next->" + nextTimestamp);
                }
            }
            // 队列尾部满
            if (writeIndex >= capacity) {
                // 把没读的挪到头部
                int size = writeIndex - readIndex;
                // Unread frames move to the front of the array. Example: readIndex 40 and
                // writeIndex 45, so five frames go to 0..4, readIndex becomes 0 and writeIndex 5.
                // The eviction above caps the unread count at 44, so the new frame always fits.
                System.arraycopy(frames, readIndex, frames, 0, size);
                readIndex = 0;
                writeIndex = size;
            }

            frames[writeIndex++] = f;
            // Re-sorting after each insert puts a late frame at its sequence position; the polls
            // rely on the head holding the smallest sequence.
            Arrays.sort(frames, readIndex, writeIndex, timestampComparator);

            if (writeIndex - readIndex >= ON_PLAYING_BUFFER) {
                buffering = false;
            }

            // Raised only once the frame is stored; polls and eviction lower it as key frames
            // leave.
            if (f.frameType == 1) {
                keyFrameCount++;
            }
        } finally {
            lock.unlock();
        }
        return 0;
    }

    /**
     * Receives key-frame requests, with id being the bufferId given to the constructor.
     */
    public interface KeyFrameRequester {
        void request(long id);
    }
}
