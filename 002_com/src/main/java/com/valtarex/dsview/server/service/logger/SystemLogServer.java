/*
 * Runs a single-threaded non-blocking log receiver. The constructor starts a LogDispatcher and a
 * daemon thread whose run loop owns a Selector, accepts connections on the configured port and
 * passes readable channels to per-connection PacketHndlr objects that feed the dispatcher.
 * Selector state may only be touched on that thread, so the Now methods check the caller and throw
 * otherwise, while the Later methods queue a task and wake the selector so the loop runs it before
 * its next select. Each key that fires has its ready operations removed from its interest set, so
 * its handler must re-arm interest afterwards. updatePktInfo fills incoming packets with unit and
 * connection ids looked up from the server model.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SystemLogServer implements Runnable,
        InterfaceOPAcceptL, InterfacePacketHndlrL, InterfaceSysLogEventL {
    /*
     ** The maximum amount of time in ms to wait in a select
     */
    public static final long SELECT_TIMEOUT = 10000;
    /*
     ** The default size to allocate for a receive buffer
     */
    public static final int INITIAL_BUFFER_SIZE = 2048;
    public static final int MAX_BUFFER_SIZE = 262144;

    /**
     * The selector; created and used internally by this class.
     */
    private Selector selector = null;
    /**
     * TCP port handed to OPAccept, read from the config map in the constructor.
     */
    private int port = 0;
    /**
     * The thread that calls the selector.select method.
     */
    private Thread runThread;

    /**
     * The list of pending tasks to execute on the runThread.
     */
    private List pendingTasks = new ArrayList();

    private LogDispatcher logDispatcher = null;
 
    private Map config = null;

    private long nextSequence = 1;
    /**
     * -1 marks the id as not yet fetched; getServerOid fills it on first use.
     */
    private long serverOid = -1;    
    /**
     * isSuspended reports true while this is 1, its starting value.
     */
    private int suspendFlag = 1;
    private Object monitor = new Object();

    /**
     * The config map must hold an Integer under the port key; a missing entry throws
     * NullPointerException and any other type ClassCastException. The dispatcher is started and
     * given the config before the selector thread starts, so it exists before any connection is
     * accepted.
     */
    public SystemLogServer(Map config) throws SysLogException {
        this.config = config;
        this.port = ((Integer)config.get(strings[16])).intValue();
        this.logDispatcher = new LogDispatcher(this);
        this.logDispatcher.start();
        this.logDispatcher.updateEvent(config);

        runThread = new Thread(this, strings[15]);
        runThread.setPriority(Thread.NORM_PRIORITY);
        // As a daemon, this thread does not keep the JVM alive if stop is never called.
        runThread.setDaemon(true);
        runThread.start();
    }

    @Override
    public final void run() {
        Trace.logInfo(strings[65], strings[61]);
        try {
            // The selector is opened on the loop thread itself; OPAccept gets the port and this
            // server, which receives its opAcceptConnected and opAcceptError callbacks.
            selector = Selector.open();
            new OPAccept(port, this).open();

            // The loop ends once stop clears runThread; stop also interrupts the thread so a
            // blocked select returns at once instead of after up to SELECT_TIMEOUT ms.
            while (runThread == Thread.currentThread()) {
                // Queued tasks run before every select, including right after a wakeup from
                // invokeLater, which makes select return early.
                runPendingTasks();
                int count = 0;
                // A zero count covers both a timeout and a wakeup, so the loop goes straight back
                // to running pending tasks.
                if ((count = selector.select(SELECT_TIMEOUT)) == 0) {
                    continue;
                }

                for (Iterator i = selector.selectedKeys().iterator(); i.hasNext();) {
                    SelectionKey key = (SelectionKey) i.next();
                    // Removing the key from the selected set is required, otherwise the next
                    // select would report it again.
                    i.remove();
                    int ops = key.readyOps();
                    // Clearing the ready bits stops select from firing again for the same
                    // readiness while the handler works; for example a key with interest OP_READ
                    // that fires as readable is left with interest 0 until something sets OP_READ
                    // again.
                    key.interestOps(key.interestOps() & ~ops);

                    // The attachment is the handler given at registration; accept keys must carry
                    // an InterfaceAcceptOPHndlr and all others an InterfaceReadHndlr, and any
                    // other type fails with ClassCastException, which ends the loop.
                    InterfaceOPHndlr opHndlr = (InterfaceOPHndlr) key.attachment();
                    if (key.isAcceptable()) {
                        Trace.logInfo(strings[63], strings[60]);
                        ((InterfaceAcceptOPHndlr) opHndlr).accept();
                    } else {
                        InterfaceReadHndlr readHndlr = (InterfaceReadHndlr) opHndlr;
                        if (key.isReadable()) {
                            readHndlr.read();
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Any throwable, whether from select, a handler or a queued task, ends the server; the
            // finally block then tears everything down.
            Trace.logError(strings[62], strings[64], t);
        } finally {
            // Channels and the selector close before the dispatcher stops; runThread is then
            // cleared under this object's lock and notifyAll releases a thread waiting in stop.
            closeAllChannels();
            stopDispatcher();
            synchronized (this) {
                runThread = null;
                this.notifyAll();
            }
        }
    }

    private void stopDispatcher() {
        if (logDispatcher != null) {
            logDispatcher.stop();
        }
    }

    /**
     * Clears runThread, interrupts the loop thread and waits on this object until run's finally
     * block calls notifyAll, so on return channels are closed and the dispatcher stopped. A second
     * call finds runThread null and returns at once.
     */
    public void stop() {
        Trace.logInfo(strings[13], strings[14]);
        synchronized (this) {
            if (runThread != null) {
                Thread thread = runThread;
                runThread = null;
                thread.interrupt();
                try {
                    wait();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

    public void setInterestLater(SelectableChannel channel, int flags,
            InterfaceErrorHndlr errHndlr) {
        // Callable from any thread; the queued task does the update later on the selector thread
        // and is handed errHndlr.
        invokeLater(new InterestOpsUpdateTask(this, channel, flags, errHndlr));
    }

    /**
     * Adds flags to the channel's current interest set. Only the selector thread may call it,
     * others get a SysLogException with code 104; a cancelled key becomes code 105 through
     * setKeyInterestOps.
     */
    public void setInterestNow(SelectableChannel channel, int flags)
            throws SysLogException {
        if (Thread.currentThread() != runThread) {
            Trace.logInfo(strings[5], strings[6]);
            throw new SysLogException(strings[4], 104);
        }
        SelectionKey key = channel.keyFor(selector);
        setKeyInterestOps(key, key.interestOps() | flags);
    }

    /**
     * Callable from any thread: the task is appended under the list lock and wakeup makes a
     * blocked or the next select return, so runPendingTasks picks it up without waiting for the
     * timeout.
     */
    public void invokeLater(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
        selector.wakeup();
    }

    /*
     ** Runs the provided task on the selector thread, and does not return until
     ** the task has been run. Use with caution.
     */
    public void invokeAndWait(final Runnable task) throws InterruptedException {
        // On the selector thread the task runs inline, because queuing it and waiting would block
        // the only thread able to run it.
        if (Thread.currentThread() == runThread) {
            task.run();
            return;
        }
        final Object notifier = new Object();
        // The notifier lock is held from queuing until wait releases it, so a RunAndNotify that
        // notifies under the same lock cannot do so before this thread is waiting.
        synchronized (notifier) {
            invokeLater(new RunAndNotify(this, task, notifier));
            notifier.wait();
        }
    }

    public void registerLater(SelectableChannel channel, int flags,
            InterfaceOPHndlr opHndlr, InterfaceErrorHndlr errHndlr) {
        invokeLater(new RegisterChannelTask(this, channel, flags, opHndlr,
                errHndlr));
    }

    public void registerNow(final SelectableChannel channel, final int flags,
            final InterfaceOPHndlr opHndlr) throws IOException {
        // Must run on the selector thread and needs an open channel; every failure surfaces as an
        // IOException, carrying the underlying exception as cause when registration itself failed.
        if (Thread.currentThread() != runThread) {
            IOException ex = new IOException();
            Trace.logError(strings[17], strings[25], ex);
            throw ex;
        }

        if (!channel.isOpen()) {
            IOException ex = new IOException();
            Trace.logError(strings[22], strings[20], ex);
            throw ex;
        }

        try {
            // An already registered channel keeps its key: the interest set is replaced by flags
            // rather than merged, and the handler swapped in. A channel registered only with
            // another selector has no key here and is an error, as is a key that had no handler
            // attached.
            if (channel.isRegistered()) {
                SelectionKey key = channel.keyFor(selector);
                if (key == null) {
                    Trace.logInfo(strings[18], strings[23]);
                    throw new Exception();
                }
                key.interestOps(flags);
                Object oldOpHndlr = key.attach(opHndlr);
                if (oldOpHndlr == null) {
                    Trace.logInfo(strings[24], strings[19]);
                    throw new Exception();
                }
            } else {
                // Selector registration needs non-blocking mode; register would otherwise throw
                // IllegalBlockingModeException.
                channel.configureBlocking(false);
                channel.register(selector, flags, opHndlr);
            }
        } catch (Exception e) {
            IOException ex = new IOException();
            Trace.logError(strings[21], strings[26], ex);
            ex.initCause(e);
            throw ex;
        }
    }

    /**
     * Clears the given bits from the interest set, so interest OP_READ|OP_WRITE minus OP_WRITE
     * leaves OP_READ. Same thread rule and error codes as setInterestNow.
     */
    public void removeInterestNow(SelectableChannel channel, int flags)
            throws SysLogException {
        if (Thread.currentThread() != runThread) {
            Trace.logInfo(strings[36], strings[35]);
            throw new SysLogException("", 104);
        }
        SelectionKey key = channel.keyFor(selector);
        setKeyInterestOps(key, key.interestOps() & ~flags);
    }

    public void removeInterestLater(SelectableChannel channel, int flags,
            InterfaceErrorHndlr errHndlr) {
        invokeLater(new RemoveInterestTask(this, channel, flags, errHndlr));
    }

    @Override
    public void opAcceptConnected(OPAccept client, SocketChannel channel) {
        Trace.logInfo(strings[28], strings[29]
                + channel);
        PacketHndlr packetHndlr = null;
        try {
            channel.socket().setReceiveBufferSize(INITIAL_BUFFER_SIZE);
            packetHndlr = new PacketHndlr(channel, this, new PacketDecoder(),
                    logDispatcher);
            registerNow(channel, SelectionKey.OP_READ, packetHndlr);
            // handlePacket is called once straight after registration, before any read readiness
            // is reported for the channel.
            packetHndlr.handlePacket();
        } catch (IOException ie) {
            Trace.logError(strings[30], strings[27], ie);
        }
    }

    @Override
    public void opAcceptError(OPAccept client, Exception e) {
        Trace.logInfo(strings[33], strings[34]);
    }

    @Override
    public void channelError(PacketHndlr channel, Exception e) {
        Trace.logError(strings[32], strings[31]
                + channel.getChannel(), e);
    }

    @Override
    public void channelEOS(PacketHndlr channel) {
        Trace.logInfo(strings[38], strings[37]);
    }
    
    /**
     * Listeners are kept and notified by the dispatcher, not by this class.
     */
    public void addLogListener(InterfaceLogHndlrL loglistener) {
        Trace.logInfo(strings[12], strings[11]
        		+ loglistener);
        
        logDispatcher.addLogListener(loglistener);
    }

    public void removeLogListener(InterfaceLogHndlrL loglistener) {
    }    

    @Override
    public void updateEvent(Map config) throws SysLogException {
        Trace.logError(strings[1], strings[0]);
        logDispatcher.updateEvent(config);
    }

    @Override
    public void errorEvent(SysLogException ex) {
        int nErrorCode = ex.getErrorCode();
        Trace.logError(strings[7], strings[8]
                + nErrorCode, ex.getCause());
    }

    @Override
    public void statusEvent(int status, Map config) {
        Trace.logInfo(strings[2], strings[3]
                + status);
        
        logDispatcher.statusEvent(status, config);        

        return;
    }

    /**
     * True from construction until stop or run's finally block clears runThread.
     */
    public boolean isRunning() {
        Trace.logInfo(strings[10], "");
        return (runThread != null);
    }

    //return Suspend flag
    public boolean isSuspended() {
        Trace.logInfo(strings[9], "");
        return (suspendFlag == 1);
    }    

    /*
     ** For the connection log packet to fill in the Target Name and SrcUnitOid
     ** based on the pid and IP addr
     */
    public void updatePktInfo(LogPacket pkt) throws SysLogException {
        // Fills the packet in place: server id first, then source unit fields from the unit
        // matching the packet's IP, then for one log type the connection and target fields. A
        // failed match throws SysLogException with code 108 (no unit), 109 (no connection chosen)
        // or 107 (connection without target unit); an SQLException is only logged, leaving the
        // packet partly filled.
        try {
            pkt.m_lServerId = getServerOid();

            final Unit unit = com.valtarex.dsview.server.model.Unit.findByIpAddressWithDnsLookup(pkt.m_szIP);

            if (unit == null) {
                throw new SysLogException(strings[48], 108);
            } else {
                pkt.m_lDomainId = unit.getDomainId();
                pkt.m_lSrcOid = unit.getOid();
                // The target name starts as the source unit's own name and is overwritten below
                // when a connection with a target unit is found.
                pkt.m_szTargetName = unit.getName();
                if (!pkt.m_szLogType.equals(strings[51])) {
                    Trace
                        .logInfo(
                        strings[52],
                        strings[50]
                            + pkt.m_lSrcOid
                            + strings[43]
                            + pkt.m_nPid
                            + strings[46]
                            + pkt.m_szTargetName
                            + strings[44]);
                }
            }

            if (!pkt.m_szLogType.equals(strings[51]) && pkt.m_szLogType.equals(strings[45])) {

                UnitConnection uc = null;

                // Connections are looked up by the source unit and the packet's process id.
                final List unitConnectionList = UnitConnection.findAll(
                        strings[47], new Object[] { unit,
                                new Integer(pkt.m_nPid) });

                // With several matches the last one of type 2 wins, since the loop does not stop
                // early; types 1, 2, 2 pick the third, types 1, 1 pick none and lead to code 109.
                // A single match is taken whatever its type.
                if (unitConnectionList.size() > 1) {
                    Iterator it = unitConnectionList.iterator();
                    while (it.hasNext()) {
                        final UnitConnection tempUC = (UnitConnection) it.next();
                        if (tempUC.getType() == 2) {
                            uc = tempUC;
                        }
                    }
                } else if (unitConnectionList.size() == 1) {
                    for (Object aUnitConnectionList : unitConnectionList) {
                        uc = (UnitConnection) aUnitConnectionList;
                        break;
                    }
                }

                if (uc != null) {
                    final Unit tgtUnit = uc.getTargetSideUnit();
                    if (tgtUnit != null) {
                        pkt.m_lTgtOid = tgtUnit.getOid();
                        pkt.m_lUCOid = uc.getOid();
                        pkt.m_szTargetName = tgtUnit.getName();
                    } else {
                        throw new SysLogException(strings[53], 107);
                    }
                } else {
                    throw new SysLogException(strings[42], 109);
                }
            } // end if
        } catch (SQLException e) {
            Trace.logError(strings[49], "", e);
        }
    }

    /*
     ** Runs the pending tasks on the runThread.
     */
    private void runPendingTasks() {
        // The list lock is held while tasks run, so other threads in invokeLater block until the
        // batch ends. A task queuing another on this thread re-enters the lock and appends; since
        // size is reread each pass, the new task runs in the same batch before clear. A throwing
        // task escapes to run and stops the server.
        synchronized (pendingTasks) {
            for (int i = 0; i < pendingTasks.size(); i++) {
                Runnable cmd = (Runnable) pendingTasks.get(i);
                cmd.run();
            }
            pendingTasks.clear();
        }
    }

    /*
     ** Handles an error when setting the key interest ops. This is handled the
     ** same way no matter the source.
     */
    private void setKeyInterestOps(SelectionKey key, int ops)
            throws SysLogException {
        try {
            // Setting interest on a cancelled key throws CancelledKeyException, which is logged
            // and rethrown as SysLogException code 105.
            key.interestOps(ops);
        } catch (CancelledKeyException cke) {
            Trace.logError(strings[39], strings[40], cke);
            throw new SysLogException(strings[41], 105, cke);
        }
    }

    private long getServerOid() {
        // Fetched once from DSViewServer and then reused for every packet.
        if (serverOid == -1) {
            serverOid = DSViewServer.getThisServer().getOid();
        }
        return serverOid;
    }

    /*
     ** Closes all channels registered with the selector, including the socket
     ** channel used by OPAccept, and then the selector itself.
     */
    private void closeAllChannels() {
        Trace.logInfo(strings[57], strings[54]);
        if (selector != null) {
            // A failure closing one channel is logged and the rest are still closed; closing a
            // channel also cancels its keys.
            for (Iterator i = selector.keys().iterator(); i.hasNext();) {
                SelectionKey key = (SelectionKey) i.next();
                try {
                    key.channel().close();
                } catch (IOException ie) {
                    Trace.logError(strings[56], strings[58], ie);
                 }
            }
            
            try {
                selector.close();
            } catch (IOException ie) {
                Trace.logError(strings[55], strings[59], ie);
             }
        }
    }
    /**
     * Message texts for the Trace calls, built once at class load by decodeString.
     */
    private static final String[] strings;

    static {
        strings = new String[]{
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
    }

    /**
     * Single-character texts also get their first character XORed with a further constant before
     * decodeString runs.
     */
    private static char[] toXorChars(String sdata) {
        char[] chars = sdata.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 28;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five constants chosen by its index modulo 5, then
     * interns the result so equal texts share one instance.
     */
    private static String decodeString(char[] dynStrings) {
        for (int i = 0, len = dynStrings.length; i < len; i++) {
            dynStrings[i] ^= (char) (((i % 5 == 0) ? 6 : ((i % 5 == 1) ? 36
                    : ((i % 5 == 2) ? 32 : ((i % 5 == 3) ? 85 : 28)))));
        }
        return new String(dynStrings).intern();
    }
}
