/*
 * Carries a byte stream to a peer over a JMS queue, with flow control in both directions. A
 * channel registers itself in CommsData under its tag as soon as it is built, so that getChannel
 * can find it. Then connect (asking side) or accept (answering side) sets it connected and fixes
 * the peer's channel id. Incoming messages are handed in through postMessageFromPeer and queued in
 * fromPeer, and the input stream drains them. Each write on the output stream becomes one
 * BytesMessage to the peer. The channel's monitor guards the pacing fields, and its notifyAll
 * calls wake both connect and writers waiting on a peer STOP.
 */
package com.galtetix.common.comms.v50.CommsSystem;

import com.galtetix.common.comms.v50.CommsException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

/**
 * One end of a JMS connection to a peer, what a socket is to a TCP link. The bytes written to its
 * output stream go to the peer's queue as app messages; the app messages the JMSReader takes for
 * it come out of its input stream in order.
 * <p>
 * Pacing: the channel keeps what comes from the peer until it is read. When that reaches half of
 * its limit (in messages) it tells the peer WARNING, at three quarters CRITICAL, at the limit STOP,
 * and RESUME once it is below half again. While the peer's last word is STOP, writing waits.
 */
public class Channel implements Closeable
{
    /**
     * The levels run from 0 to 3, the same numbers that updatePacing sends to the peer and that
     * pace receives.
     */
    private static final int PACE_RUNNING = 0;
    private static final int PACE_WARNING = 1;
    private static final int PACE_CRITICAL = 2;
    private static final int PACE_STOPPED = 3;

    /**
     * Key in the CommsData channel map and the sender id written into every header this channel
     * sends.
     */
    private final Integer tag;
    private final Object jmsQ;
    /**
     * Counted in messages, with thresholds from integer division: with limit 10, sizes 0-4 are
     * RUNNING, 5-6 WARNING, 7-9 CRITICAL, and 10 or more STOPPED.
     */
    private final int limit;
    /**
     * Unbounded, so add never blocks; the limit is only signalled to the peer and never enforced
     * here.
     */
    private final LinkedBlockingQueue<byte[]> fromPeer = new LinkedBlockingQueue<byte[]>();
    /**
     * Read outside the monitor by writes, close and toString, hence volatile.
     */
    private volatile int peerChannelId;
    private volatile boolean connected;
    private volatile boolean stopped;
    private int localPacing = PACE_RUNNING;
    private int peerPacing = PACE_RUNNING;
    private final InputStream input = new ChannelInputStream();
    private final OutputStream output = new ChannelOutputStream();

    /**
     * A channel to the peer's queue jmsQ that keeps at most about limit messages from the peer.
     */
    public Channel(Integer tag, Object jmsQ, int limit)
    {
        this.tag = tag;
        this.jmsQ = jmsQ;
        this.limit = limit;
        // Registered before connecting, so the channel can be looked up while connect is still
        // waiting for its answer.
        CommsData.addChannel(this);
    }

    Integer getTag()
    {
        return tag;
    }

    public Object getJMSQueue()
    {
        return jmsQ;
    }

    public void setPeerChannelId(int peerChannelId)
    {
        this.peerChannelId = peerChannelId;
    }

    public synchronized void setConnected()
    {
        connected = true;
        // Wakes the wait loop in connect.
        notifyAll();
    }

    /**
     * Asks the peer's queue for a channel and waits for its answer.
     *
     * @param localPort the port that names this process's queue, where the peer answers
     * @throws CommsException if the request cannot be sent or no answer came within timeoutMillis
     */
    public void connect(int localPort, long timeoutMillis) throws CommsException
    {
        // The request goes out before the monitor is taken, but no answer can be lost: the loop
        // checks connected before every wait.
        JMSReader.sendConnectRequest(tag.intValue(), localPort, jmsQ);
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (this)
        {
            try
            {
                long wait = timeoutMillis;
                // Re-checks after every wakeup, since pace and stopChannel also notify; the
                // remaining time is recomputed from the deadline, so with a 5000 ms timeout and a
                // wakeup after 1200 ms it waits about 3800 ms more.
                while (!connected && !stopped && wait > 0)
                {
                    wait(wait);
                    wait = deadline - System.currentTimeMillis();
                }
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag and falls through to the connected check, so an
                // interrupted connect with no answer fails like a timeout.
                Thread.currentThread().interrupt();
            }
        }
        if (!connected)
        {
            // Unregisters the channel and closes its queue before throwing, so a failed connect
            // leaves nothing registered.
            stopChannel();
            throw new CommsException("No channel answered the connect request of channel " + JMSReader.chIdStr(tag.intValue()));
        }
    }

    /**
     * Answers the connect request of the peer's channel peerChannelId.
     */
    public void accept(int peerChannelId)
    {
        // The peer id is set before the response goes out and before connected is set, so pacing
        // updates and writes address the right channel.
        setPeerChannelId(peerChannelId);
        JMSReader.sendConnectResponse(tag.intValue(), peerChannelId, jmsQ);
        setConnected();
    }

    public InputStream getInputStream()
    {
        return input;
    }

    public OutputStream getOutputStream()
    {
        return output;
    }

    /**
     * Keeps the bytes of an app message from the peer for the input stream. The channel holds all
     * that comes; pacing keeps the peer near the limit, so the message never waits and the
     * timeout is not needed.
     *
     * @return false when the channel is stopped
     */
    public boolean postMessageFromPeer(byte[] bytes, long timeoutMillis)
    {
        // After a stop, incoming messages are refused and the caller sees false.
        if (stopped)
        {
            return false;
        }
        // Added before the size is counted, so with limit 8 the fourth queued message already
        // sends WARNING.
        fromPeer.add(bytes);
        updatePacing();
        return true;
    }

    /**
     * Keeps a message from the peer, header and body, for the input stream.
     */
    public boolean postMessageFromPeer(Msg msg, long timeoutMillis)
    {
        // Layout is MsgHeader.SIZE header bytes followed by exactly msg.size body bytes; any bytes
        // of msg.body past size are dropped.
        byte[] bytes = new byte[MsgHeader.SIZE + msg.size];
        System.arraycopy(msg.header.bytes, 0, bytes, 0, MsgHeader.SIZE);
        System.arraycopy(msg.body, 0, bytes, MsgHeader.SIZE, msg.size);
        return postMessageFromPeer(bytes, timeoutMillis);
    }

    /**
     * The peer's pacing state: 0 running, 1 warning, 2 critical, 3 stopped.
     */
    public synchronized void pace(int status)
    {
        // Wakes writers blocked while the peer was STOPPED; they re-check the new level.
        peerPacing = status;
        notifyAll();
    }

    /**
     * This side's pacing state, the last one told to the peer.
     */
    public synchronized int getLocalPacingStatus()
    {
        return localPacing;
    }

    private synchronized void updatePacing()
    {
        int size = fromPeer.size();
        int status = size >= limit ? PACE_STOPPED : size >= limit * 3 / 4 ? PACE_CRITICAL : size >= limit / 2 ? PACE_WARNING
                : PACE_RUNNING;
        // Only changes are sent, and only while connected and not stopped. Before connect,
        // localPacing stays unchanged, so the level is worked out again and sent on a later
        // update.
        if (status != localPacing && connected && !stopped)
        {
            localPacing = status;
            JMSReader.paceUpdateStatus(tag.intValue(), peerChannelId, jmsQ, status);
        }
    }

    /**
     * Ends the channel: the peer is gone or this side closed. What came before stays readable,
     * then the input stream ends.
     */
    public void stopChannel()
    {
        synchronized (this)
        {
            // A second call returns here, so the map removal and the queue close happen once.
            if (stopped)
            {
                return;
            }
            stopped = true;
            // Wakes connect and any writer blocked on a peer STOP; both then see stopped.
            notifyAll();
        }
        // Done outside the monitor, after stopped is set, so no new message is accepted while the
        // queue closes.
        CommsData.removeChannel(this);
        JMSUtil.closeQueue(jmsQ);
    }

    /**
     * Tells the peer the channel is closed, then stops it.
     */
    @Override
    public void close()
    {
        // Sends the disconnect only to a connected peer and only before the stop; stopChannel runs
        // either way.
        if (!stopped && connected)
        {
            JMSReader.sendDisconnectMsg(tag.intValue(), peerChannelId, jmsQ);
        }
        stopChannel();
    }

    @Override
    public String toString()
    {
        return "Channel[" + JMSReader.chIdStr(tag.intValue()) + " to " + JMSReader.chIdStr(peerChannelId) + " on " + jmsQ + "]";
    }

    /**
     * current and position hold the message being read and the offset in it; this state is not
     * synchronized.
     */
    private final class ChannelInputStream extends InputStream
    {
        private byte[] current;
        private int position;

        /**
         * The message being read, null at the end of the channel.
         */
        private byte[] next() throws IOException
        {
            // Loops until a message with unread bytes is at hand, so empty messages are skipped;
            // the 200 ms poll lets a stop be noticed while waiting.
            while (current == null || position == current.length)
            {
                // The end comes only when the channel is stopped and drained, so messages queued
                // before the stop are still read.
                if (stopped && fromPeer.isEmpty())
                {
                    return null;
                }
                try
                {
                    current = fromPeer.poll(200L, TimeUnit.MILLISECONDS);
                }
                catch (InterruptedException e)
                {
                    throw new InterruptedIOException("Interrupted while reading channel " + tag);
                }
                position = 0;
                if (current != null)
                {
                    // Re-evaluated on each take as well, so the level can fall back, for example
                    // to RUNNING below half the limit.
                    updatePacing();
                }
            }
            return current;
        }

        @Override
        public int read() throws IOException
        {
            byte[] bytes = next();
            // The mask maps the byte to 0-255, so -1 means only end of stream.
            return bytes == null ? -1 : bytes[position++] & 0xFF;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException
        {
            // A zero-length read returns at once, as the InputStream contract requires, without
            // waiting for a message.
            if (length == 0)
            {
                return 0;
            }
            byte[] bytes = next();
            if (bytes == null)
            {
                return -1;
            }
            // Never spans messages: at most the rest of the current one is returned, even when
            // more are queued.
            int count = Math.min(length, bytes.length - position);
            System.arraycopy(bytes, position, buffer, offset, count);
            position += count;
            return count;
        }

        @Override
        public int available()
        {
            // Counts only the unread bytes of the current message, not the queued ones.
            return current == null ? 0 : current.length - position;
        }
    }

    /**
     * Sends each write as one app message.
     */
    private final class ChannelOutputStream extends OutputStream
    {
        @Override
        public void write(int b) throws IOException
        {
            // Even a single byte goes out as a whole JMS message with its own header.
            write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException
        {
            // Waits on the channel's monitor, which pace and stopChannel notify; there is no
            // timeout.
            synchronized (Channel.this)
            {
                try
                {
                    while (peerPacing == PACE_STOPPED && !stopped)
                    {
                        Channel.this.wait();
                    }
                }
                catch (InterruptedException e)
                {
                    throw new InterruptedIOException("Interrupted while channel " + tag + " waited for its peer");
                }
            }
            // Checked after the wait, without the lock, so a stop during a STOP wait ends the
            // write with this IOException.
            if (stopped)
            {
                throw new IOException("Channel " + tag + " is closed");
            }
            try
            {
                BytesMessage message = JMSUtil.createMessage(jmsQ);
                // The header (sender tag, peer channel id, app type) and the payload go in one
                // BytesMessage.
                byte[] header = new byte[JMSReader.C2C_MSG_HEADER_SIZE];
                JMSReader.fillHeader(header, tag.intValue(), peerChannelId, JMSReader.C2C_MSG_TYPE_APP);
                message.writeBytes(header);
                message.writeBytes(buffer, offset, length);
                JMSUtil.send(jmsQ, message);
            }
            catch (CommsException e)
            {
                throw new IOException("Send on channel " + tag + " failed", e);
            }
            catch (JMSException e)
            {
                throw new IOException("Send on channel " + tag + " failed", e);
            }
        }
    }
}
