/*
 * Runs constraint propagation for a solver. Demon holders wait in a ring of TrailNode slots and
 * demons wait in four priority queues. A push made while propagation is idle and unlocked first
 * drains the ring, then runs one demon at a time from the highest non-empty queue until all are
 * empty. Any IlcFailException from that loop clears every queue and pending set before it is
 * rethrown. The engine also keeps an integer domain as bounds plus holes, sets of deferred
 * changes, and an optional time limit in milliseconds.
 */
package ilog.solver;

final class PropagationEngine {

    class TrailNode {

        DemonHolder goal;
        TrailNode next;

        TrailNode(TrailNode next) {
            this.next = next;
        }
    }

    final IlcSolver solver;
    static final int TRAIL_BLOCK_SIZE = 250;
    final DemonQueue demonQueue;
    final DemonQueue secondaryDemonQueue;
    final DemonQueue tertiaryDemonQueue;
    final DemonQueue quaternaryDemonQueue;
    /**
     * Ring pointers: queueHead is the next holder to pop and queueTail the next free slot, so
     * queueHead == queueTail means the ring is empty.
     */
    TrailNode queueHead;
    TrailNode queueTail;
    int minValue;
    int maxValue;
    IntRangeSet holes;
    /**
     * Created on the first deferred change; reset discards them.
     */
    IntRangeSet pendingRequiredAdditions;
    IntRangeSet pendingPossibleRemovals;
    private int lockCount = 0;
    private boolean running;
    /**
     * A limit of 0 or less disables the checks. timeMark holds the start time from resetTime, or a
     * negative value after the limit has expired.
     */
    int timeLimit = 0;
    long timeMark = 0;

    void deferRemovePossible(int value) {
        pendingPossibleRemovals = IntRangeSet.addValue(value, pendingPossibleRemovals);
    }

    void deferRemovePossibleInterval(int start, int end) {
        pendingPossibleRemovals = IntRangeSet.addRange(start, end, pendingPossibleRemovals);
    }

    void deferAddRequired(int value) {
        pendingRequiredAdditions = IntRangeSet.addValue(value, pendingRequiredAdditions);
    }

    void deferAddRequiredInterval(int start, int end) {
        pendingRequiredAdditions = IntRangeSet.addRange(start, end, pendingRequiredAdditions);
    }

    void removeValue(int value) {
        if (value < minValue || value > maxValue) {
            return;
        }
        // Removing a bound shrinks the domain instead of adding a hole. With [1, 10], removing 1
        // gives [2, 10], removing 5 records a hole, and 0 or 11 are ignored.
        if (value == minValue) {
            restrictDomain(minValue + 1, maxValue);
        }
        else if (value == maxValue) {
            restrictDomain(minValue, maxValue - 1);
        }
        else {
            holes = IntRangeSet.addValue(value, holes);
        }
    }

    void removeRange(int start, int end) {
        if (end < minValue || start > maxValue) {
            return;
        }
        // With [1, 10], removing [0, 12] empties the domain and fails, [0, 3] gives [4, 10], [8,
        // 12] gives [1, 7], and [4, 6] becomes a hole interval.
        if (start <= minValue && maxValue <= end) {
            solver.fail();
        }
        else if (start <= minValue) {
            restrictDomain(end + 1, maxValue);
        }
        else if (maxValue <= end) {
            restrictDomain(minValue, start - 1);
        }
        else {
            holes = IntRangeSet.addRange(start, end, holes);
        }
    }

    PropagationEngine(IlcSolver solver) {
        demonQueue = new DemonQueue();
        secondaryDemonQueue = new DemonQueue();
        tertiaryDemonQueue = new DemonQueue();
        quaternaryDemonQueue = new DemonQueue();
        running = false;
        this.solver = solver;
        queueHead = new TrailNode(null);
        lockCount = 0;
        queueTail = queueHead;
        queueTail.next = queueHead;
        initTrail();
    }

    /**
     * Builds a chain of TRAIL_BLOCK_SIZE new nodes that ends at queueHead and links it after
     * queueTail. The new slots sit between the tail and the head, so the ring grows without moving
     * any waiting holder.
     */
    private void initTrail() {
        TrailNode previous = queueHead;
        int blockSize = TRAIL_BLOCK_SIZE;
        while (blockSize != 0) {
            previous = new TrailNode(previous);
            blockSize--;
        }
        queueTail.next = previous;
    }

    private void addToTrail(DemonHolder goal) {
        // rangeWatch marks the holder as waiting in the ring; push returns early on it, so a
        // holder is queued at most once until it is popped.
        goal.rangeWatch = true;
        // The ring is grown while one free slot is still left, so the tail never catches up with
        // the head and head == tail keeps meaning empty.
        if (queueTail.next == queueHead) {
            initTrail();
        }
        queueTail.goal = goal;
        queueTail = queueTail.next;
    }

    private DemonHolder popTrail() {
        DemonHolder result = queueHead.goal;
        queueHead.goal = null;
        queueHead = queueHead.next;
        result.rangeWatch = false;
        return result;
    }

    /**
     * Clears the waiting flags of all ringed holders before dropping them, so they can be pushed
     * again; minValue and maxValue are left as they are.
     */
    void reset() {
        holes = null;
        pendingPossibleRemovals = null;
        pendingRequiredAdditions = null;
        TrailNode current = queueHead;
        while (current != queueTail) {
            current.goal.rangeWatch = false;
            current.goal = null;
            current = current.next;
        }
        queueHead = queueTail;
        running = false;
        lockCount = 0;
        demonQueue.clear();
        secondaryDemonQueue.clear();
        tertiaryDemonQueue.clear();
        quaternaryDemonQueue.clear();
    }

    void restrictDomain(int lo, int hi) {
        // Only tightens the bounds: a looser lo or hi is ignored, and an empty result fails the
        // solver.
        if (minValue < lo) {
            minValue = lo;
        }
        if (maxValue > hi) {
            maxValue = hi;
        }
        if (minValue > maxValue) {
            solver.fail();
        }
    }

    void setDomain(int lo, int hi) {
        minValue = lo;
        maxValue = hi;
    }

    private void checkTimeLimit() throws IlcFailException {
        // timeMark must have been set by resetTime, and resetTime acts only once a limit is set.
        // Left at 0, the limit counts from the epoch and the first check fails at once. On expiry
        // timeMark becomes negative, so hasBeenInterrupted reports it and later checks keep
        // failing until resetTime runs again.
        if (timeLimit > 0 && timeMark + timeLimit <= System.currentTimeMillis()) {
            timeMark = - timeLimit;
            solver.fail(-1);
        }
    }

    public void resetTime() {
        if (timeLimit > 0) {
            timeMark = System.currentTimeMillis();
        }
    }

    public boolean hasBeenInterrupted() {
        return timeLimit > 0 && timeMark < 0;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    private void propagateUntilFixpoint(DemonHolder goal) throws IlcFailException {
        running = true;
        DemonHolder current = goal;
        try {
            // Runs the pushed holder first. Holders it adds to the ring run before any demon, and
            // the four queues are tried in order, so a lower queue runs only when all higher ones
            // are empty.
            current.reset();
            boolean go = true;
            while (go) {
                if (queueHead == queueTail) {
                    go = (demonQueue.propagateOne()
                          || secondaryDemonQueue.propagateOne()
                          || tertiaryDemonQueue.propagateOne()
                          || quaternaryDemonQueue.propagateOne());
                }
                else {
                    current = popTrail();
                    current.reset();
                }
            }
        }
        catch (IlcFailException e) {
            current.domainWatch = false;
            reset();
            throw e;
        }
        running = false;
    }

    private void propagateWithTimeLimit(DemonHolder goal) throws IlcFailException {
        running = true;
        DemonHolder current = goal;
        try {
            checkTimeLimit();
            current.reset();
            boolean go = true;
            while (go) {
                if (queueHead == queueTail) {
                    go = (demonQueue.propagateOne()
                          || secondaryDemonQueue.propagateOne()
                          || tertiaryDemonQueue.propagateOne()
                          || quaternaryDemonQueue.propagateOne());
                }
                else {
                    current = popTrail();
                    checkTimeLimit();
                    current.reset();
                }
            }
        }
        catch (IlcFailException e) {
            current.domainWatch = false;
            reset();
            throw e;
        }
        running = false;
    }

    private void runDemons() throws IlcFailException {
        running = true;
        boolean go = true;
        // current holds the holder popped from the trail while it runs;
        // it stays null while the demon queues are being processed.
        DemonHolder current = null;
        try {
            while (go) {
                // Same loop as propagateUntilFixpoint but without an initial holder; it starts
                // from the demon just queued.
                if (queueHead == queueTail) {
                    current = null;
                    go = (demonQueue.propagateOne()
                          || secondaryDemonQueue.propagateOne()
                          || tertiaryDemonQueue.propagateOne()
                          || quaternaryDemonQueue.propagateOne());
                }
                else {
                    current = popTrail();
                    current.reset();
                }
            }
        }
        catch (IlcFailException e) {
            if (current != null) {
                current.domainWatch = false;
            }
            reset();
            throw e;
        }
        running = false;
    }

    private void runDemonsWithTimeLimit() throws IlcFailException {
        running = true;
        boolean go = true;
        // current holds the holder popped from the trail while it runs;
        // it stays null while the demon queues are being processed.
        DemonHolder current = null;
        try {
            while (go) {
                if (queueHead == queueTail) {
                    current = null;
                    go = (demonQueue.propagateOne()
                          || secondaryDemonQueue.propagateOne()
                          || tertiaryDemonQueue.propagateOne()
                          || quaternaryDemonQueue.propagateOne());
                }
                else {
                    current = popTrail();
                    checkTimeLimit();
                    current.reset();
                }
            }
        }
        catch (IlcFailException e) {
            if (current != null) {
                current.domainWatch = false;
            }
            reset();
            throw e;
        }
        running = false;
    }

    public void push(IlcDemon demon) throws IlcFailException {
        if (!demon.inQueue) {
            demonQueue.push(demon);
            // While propagation runs or the engine is locked, the demon just waits in the queue,
            // and the active or a later run picks it up.
            if (running || lockCount > 0) {
                return;
            }
            if (timeLimit <= 0) {
                runDemons();
            }
            else {
                runDemonsWithTimeLimit();
            }
        }
    }

    /**
     * push1 to push3 only enqueue; their demons run during the next propagation started by another
     * push or by unlock.
     */
    public void push1(IlcDemon demon) {
        if (!demon.inQueue)
            secondaryDemonQueue.push(demon);
    }

    public void push2(IlcDemon demon) {
        if (!demon.inQueue)
            tertiaryDemonQueue.push(demon);
    }

    public void push3(IlcDemon demon) {
        if (!demon.inQueue)
            quaternaryDemonQueue.push(demon);
    }

    public void push(DemonHolder goal) throws IlcFailException {
        if (goal.rangeWatch) {
            return;
        }
        // While running or locked the holder goes to the ring; an idle engine instead propagates
        // starting with this holder.
        if ((running || lockCount > 0)) {
            addToTrail(goal);
            return;
        }
        if (timeLimit <= 0) {
            propagateUntilFixpoint(goal);
        }
        else {
            propagateWithTimeLimit(goal);
        }
    }

    /**
     * lock and unlock nest, and propagation triggered while the count is above 0 is deferred.
     */
    void lock() {
        lockCount++;
    }

    void unlock() {
        lockCount--;
        // Only the last unlock restarts work, and only when a holder waits in the ring; demons
        // queued while locked wait for the next propagation.
        if (!running && lockCount <= 0 && queueHead != queueTail) {
            if (timeLimit <= 0) {
                propagateUntilFixpoint(popTrail());
            }
            else {
                propagateWithTimeLimit(popTrail());
            }
        }
    }
}
