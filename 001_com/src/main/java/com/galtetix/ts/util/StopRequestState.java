/*
 * Tracks the stop request in force for one pipeline component: a live severity, reason and
 * scheduled end (a time plus journal bookmarks), and a saved copy used while a suspend or restart
 * is in effect. Requests enter through requestStop, requestComponentStop, requestScheduledStop,
 * requestComponentSuspend and the per-severity methods. Each request compares itself with what is
 * pending and is skipped if it would replace a stronger stop. While a suspend or restart holds the
 * live fields, non-restart requests are written into the saved copy, which restoreSavedState later
 * moves back into the live fields. Changes are reported to an optional StopRequestListener on a
 * separate thread, with both the old and the new values.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;

import java.io.Serializable;

public final class StopRequestState
implements Serializable, StopRequestQuery {
    /**
     * Only stopRequested, stopRequestSeverity and stopRequestReason are serialized. Every other
     * field is transient, so after deserialization the scheduled end, the saved copy,
     * pipelineState and listener hold Java default values (null, false or 0).
     */
    private static final long serialVersionUID = 1L;
    /**
     * A suspend leaves this false and shows only through the severity, which is why
     * isSuspendRequested ignores the flag while the other is...Requested checks require it.
     */
    private boolean stopRequested;
    private StopRequestSeverity stopRequestSeverity;
    private StopRequestReason stopRequestReason;
    /**
     * Set to 0L by reset and by every non-scheduled request; only requestScheduledStop and
     * restoreSavedState write another value.
     */
    private transient long scheduledEndTime;
    /**
     * Replaced by a new container or by null on each change in this class, never mutated in place,
     * so copies taken earlier stay unaffected.
     */
    private transient MultiJournalBookmarkContainer scheduledEndBookmarkContainer;
    /**
     * Saved counterpart of scheduledEndBookmarkContainer, handled with the same replace-not-mutate
     * rule.
     */
    private transient MultiJournalBookmarkContainer savedScheduledEndBookmarkContainer;
    private final transient PipelineStopRequestState pipelineState;
    private final transient StopRequestListener listener;
    /**
     * Tells restoreSavedState whether the saved fields hold something to restore. It is set by
     * saveState and by requests routed to the saved copy, and cleared by reset and
     * restoreSavedState.
     */
    private transient boolean savedState = false;
    private transient boolean savedStopRequested = false;
    private transient StopRequestSeverity savedStopRequestSeverity = StopRequestSeverity.NONE;
    private transient StopRequestReason savedStopRequestReason = StopRequestReason.NONE;
    private transient long savedScheduledEndTime = 0L;

    /**
     * Builds a standalone state with its own PipelineStopRequestState and no listener, so
     * notifyListener is never reached; every call site checks for a null listener first.
     */
    protected StopRequestState() {
        this(new PipelineStopRequestState(), null);
    }

    public StopRequestState(PipelineStopRequestState pipelineState_) {
        this(pipelineState_, null);
    }

    public StopRequestState(PipelineStopRequestState pipelineState_,
                            StopRequestListener listener) {
        // reset runs before registration so that every live and saved field already holds its
        // NONE, false or 0 value when pipelineState.addComponent sees this instance.
        this.reset();
        this.pipelineState = pipelineState_;
        this.pipelineState.addComponent(this);
        this.listener = listener;
    }

    @Override
	public String toString() {
        return this.stopRequestSeverity.toString();
    }

    /**
     * Dispatches on severity to the matching request method. Scheduled ends and suspends have
     * their own entry points and are not handled here.
     */
    synchronized void requestStop(StopRequestSeverity stopRequestSeverity_, StopRequestReason stopRequestReason_) {
        switch (stopRequestSeverity_) {
            case NORMAL: {
                this.requestNormalStop(stopRequestReason_);
                break;
            }
            case IMMEDIATE: {
                this.requestImmediateStop(stopRequestReason_);
                break;
            }
            case ABORT: {
                this.requestAbortStop(stopRequestReason_);
                break;
            }
            default: {
                // Any severity other than NORMAL, IMMEDIATE or ABORT, for example SUSPEND or
                // SCHEDULED_END, ends in Necessity.necessity(false).
                Necessity.necessity(false);
            }
        }
    }

    /**
     * A suspend is accepted only when no stop is pending or the pending one is a scheduled end or
     * a normal stop; a pending IMMEDIATE or ABORT makes this call do nothing. No listener is told
     * about a suspend.
     */
    public synchronized void requestComponentSuspend(StopRequestReason stopRequestReason_) {
        if (!this.stopRequested || this.stopRequestSeverity == StopRequestSeverity.SCHEDULED_END ||
                this.stopRequestSeverity == StopRequestSeverity.NORMAL) {
            // The snapshot is taken only on the first suspend, so a second suspend cannot
            // overwrite the saved request with the SUSPEND state itself. Example: with a NORMAL
            // stop pending, the first suspend saves NORMAL/true, a second one skips saving, and
            // restoreSavedState brings back NORMAL.
            if (!this.isSuspendRequested()) this.saveState();
            this.stopRequestReason = stopRequestReason_;
            this.stopRequestSeverity = StopRequestSeverity.SUSPEND;
            this.scheduledEndTime = 0L;
            this.scheduledEndBookmarkContainer = null;
            // Clearing the flag makes isRealStopRequested and the severity-specific checks report
            // no stop while suspended.
            this.stopRequested = false;
        }
    }

    /**
     * Records a user scheduled end at scheduledEndTime_, optionally bounded by bookmarks. A null
     * bookmark clears any earlier end bookmarks instead of keeping them.
     */
    synchronized void requestScheduledStop(long scheduledEndTime_, MultiJournalBookmark scheduledEndBookmark_) {
        // While a suspend or restart holds the live fields, the scheduled end goes into the saved
        // copy so it takes effect after restoreSavedState. It is taken only if the saved copy
        // holds no stop or another scheduled end, so a saved NORMAL, IMMEDIATE or ABORT is kept.
        if (this.isExistingStopRequestSuspendOrRestart()) {
            if (!this.savedStopRequested || this.savedStopRequestSeverity == StopRequestSeverity.SCHEDULED_END) {
                boolean oldStopRequested = this.savedStopRequested;
                StopRequestSeverity oldStopRequestSeverity = this.savedStopRequestSeverity;
                StopRequestReason oldStopRequestReason = this.savedStopRequestReason;
                long oldScheduledEndTime = this.savedScheduledEndTime;
                // Old bookmarks are copied into a fresh container, or left null when empty, so the
                // listener receives a snapshot that does not depend on the fields about to be
                // replaced.
                MultiJournalBookmarkContainer oldScheduledEndBookmarkContainer = null;
                if (this.savedScheduledEndBookmarkContainer != null && !this.savedScheduledEndBookmarkContainer.isEmpty()) {
                    oldScheduledEndBookmarkContainer = new MultiJournalBookmarkContainer();
                    oldScheduledEndBookmarkContainer.setAll(this.savedScheduledEndBookmarkContainer.getView());
                }
                // Scheduled ends are always recorded with reason USER, whatever reason was there
                // before.
                this.savedStopRequestReason = StopRequestReason.USER;
                this.savedStopRequestSeverity = StopRequestSeverity.SCHEDULED_END;
                this.savedScheduledEndTime = scheduledEndTime_;
                if (scheduledEndBookmark_ == null) {
                    this.savedScheduledEndBookmarkContainer = null;
                } else {
                    this.savedScheduledEndBookmarkContainer = new MultiJournalBookmarkContainer();
                    this.savedScheduledEndBookmarkContainer.setAll(scheduledEndBookmark_);
                }
                this.savedStopRequested = true;
                // Marking the saved copy valid lets restoreSavedState apply this scheduled end
                // even if saveState never ran.
                this.savedState = true;
                if (this.listener != null) {
                    this.notifyListener(oldStopRequested, oldStopRequestSeverity, oldStopRequestReason, oldScheduledEndTime, oldScheduledEndBookmarkContainer, this.savedStopRequestSeverity, this.savedStopRequestReason, this.savedScheduledEndTime, this.savedScheduledEndBookmarkContainer);
                }
            }
        } else if (!this.stopRequested || this.stopRequestSeverity != StopRequestSeverity.ABORT && this.stopRequestSeverity != StopRequestSeverity.IMMEDIATE && this.stopRequestSeverity != StopRequestSeverity.NORMAL) {
            // Outside a suspend or restart, a scheduled end replaces the live request only when no
            // NORMAL, IMMEDIATE or ABORT stop is pending. For example, with a NORMAL stop pending
            // this call changes nothing and notifies nobody.
            boolean oldStopRequested = this.stopRequested;
            StopRequestSeverity oldStopRequestSeverity = this.stopRequestSeverity;
            StopRequestReason oldStopRequestReason = this.stopRequestReason;
            long oldScheduledEndTime = this.scheduledEndTime;
            MultiJournalBookmarkContainer oldScheduledEndBookmarkContainer = null;
            if (this.scheduledEndBookmarkContainer != null && !this.scheduledEndBookmarkContainer.isEmpty()) {
                oldScheduledEndBookmarkContainer = new MultiJournalBookmarkContainer();
                oldScheduledEndBookmarkContainer.setAll(this.scheduledEndBookmarkContainer.getView());
            }
            this.stopRequestReason = StopRequestReason.USER;
            this.stopRequestSeverity = StopRequestSeverity.SCHEDULED_END;
            this.scheduledEndTime = scheduledEndTime_;
            if (scheduledEndBookmark_ == null) {
                this.scheduledEndBookmarkContainer = null;
            } else {
                this.scheduledEndBookmarkContainer = new MultiJournalBookmarkContainer();
                this.scheduledEndBookmarkContainer.setAll(scheduledEndBookmark_);
            }
            this.stopRequested = true;
            if (this.listener != null) {
                this.notifyListener(oldStopRequested, oldStopRequestSeverity, oldStopRequestReason, oldScheduledEndTime, oldScheduledEndBookmarkContainer, this.stopRequestSeverity, this.stopRequestReason, this.scheduledEndTime, this.scheduledEndBookmarkContainer);
            }
        }
    }

    /**
     * Records a normal stop with the given reason. Reasons for which isRestart() is true are
     * treated as a temporary stop of the live fields rather than as a request to remember.
     */
    synchronized void requestNormalStop(StopRequestReason stopRequestReason_) {
        // A restart reason never takes the saved-copy branch, even during a suspend or restart; it
        // falls through to the live branch below.
        if (this.isExistingStopRequestSuspendOrRestart() && !stopRequestReason_.isRestart()) {
            // Any saved request other than IMMEDIATE or ABORT, including a saved scheduled end, is
            // replaced by the normal stop.
            if (!this.savedStopRequested ||
                    this.savedStopRequestSeverity != StopRequestSeverity.ABORT
                            && this.savedStopRequestSeverity != StopRequestSeverity.IMMEDIATE) {
                boolean oldStopRequested = this.savedStopRequested;
                StopRequestSeverity oldStopRequestSeverity = this.savedStopRequestSeverity;
                StopRequestReason oldStopRequestReason = this.savedStopRequestReason;
                long oldScheduledEndTime = this.savedScheduledEndTime;
                MultiJournalBookmarkContainer oldScheduledEndBookmarkContainer = null;
                if (this.savedScheduledEndBookmarkContainer != null && !this.savedScheduledEndBookmarkContainer.isEmpty()) {
                    oldScheduledEndBookmarkContainer = new MultiJournalBookmarkContainer();
                    oldScheduledEndBookmarkContainer.setAll(this.savedScheduledEndBookmarkContainer.getView());
                }
                this.savedStopRequestReason = stopRequestReason_;
                this.savedStopRequestSeverity = StopRequestSeverity.NORMAL;
                this.savedScheduledEndTime = 0L;
                this.savedScheduledEndBookmarkContainer = null;
                this.savedStopRequested = true;
                this.savedState = true;
                if (this.listener != null) {
                    this.notifyListener(oldStopRequested, oldStopRequestSeverity, oldStopRequestReason, oldScheduledEndTime, oldScheduledEndBookmarkContainer, this.savedStopRequestSeverity, this.savedStopRequestReason, this.savedScheduledEndTime, this.savedScheduledEndBookmarkContainer);
                }
            }
        } else if (!this.stopRequested || this.stopRequestSeverity != StopRequestSeverity.ABORT &&
                this.stopRequestSeverity != StopRequestSeverity.IMMEDIATE) {
            // A restart first snapshots the live request, unless an earlier suspend or restart
            // already did, so restoreSavedState can bring back what was pending before the
            // restart.
            if (stopRequestReason_.isRestart() && !this.isExistingStopRequestSuspendOrRestart()) {
                this.saveState();
            }
            boolean oldStopRequested = this.stopRequested;
            StopRequestSeverity oldStopRequestSeverity = this.stopRequestSeverity;
            StopRequestReason oldStopRequestReason = this.stopRequestReason;
            long oldScheduledEndTime = this.scheduledEndTime;
            MultiJournalBookmarkContainer oldScheduledEndBookmarkContainer = null;
            if (this.scheduledEndBookmarkContainer != null && !this.scheduledEndBookmarkContainer.isEmpty()) {
                oldScheduledEndBookmarkContainer = new MultiJournalBookmarkContainer();
                oldScheduledEndBookmarkContainer.setAll(this.scheduledEndBookmarkContainer.getView());
            }
            this.stopRequestReason = stopRequestReason_;
            this.stopRequestSeverity = StopRequestSeverity.NORMAL;
            this.scheduledEndTime = 0L;
            this.scheduledEndBookmarkContainer = null;
            this.stopRequested = true;
            // Restart-driven stops are not reported to the listener; only stops with a non-restart
            // reason are.
            if (!stopRequestReason_.isRestart() && this.listener != null) {
                this.notifyListener(oldStopRequested, oldStopRequestSeverity, oldStopRequestReason, oldScheduledEndTime, oldScheduledEndBookmarkContainer, this.stopRequestSeverity, this.stopRequestReason, this.scheduledEndTime, this.scheduledEndBookmarkContainer);
            }
        }
    }

    /**
     * Records an immediate stop. Unlike the normal and scheduled paths, the saved-copy block below
     * is not an alternative to the live block, so an immediate stop also takes over the live
     * fields during a suspend or restart.
     */
    synchronized void requestImmediateStop(StopRequestReason stopRequestReason_) {
        // Taken once before any field changes. The live block rewrites the reason, and re-checking
        // at its end would no longer see the earlier suspend or restart.
        boolean existingStopRequestIsTemporary = this.isExistingStopRequestSuspendOrRestart();
        // Example: while suspended with nothing saved, a non-restart immediate stop records
        // IMMEDIATE/true here and notifies, then the live block also sets IMMEDIATE with
        // stopRequested true without a second notification.
        if (existingStopRequestIsTemporary && !stopRequestReason_.isRestart() &&
                (!this.savedStopRequested || this.savedStopRequestSeverity != StopRequestSeverity.ABORT)) {
            boolean oldStopRequested = this.savedStopRequested;
            StopRequestSeverity oldStopRequestSeverity = this.savedStopRequestSeverity;
            StopRequestReason oldStopRequestReason = this.savedStopRequestReason;
            long oldScheduledEndTime = this.savedScheduledEndTime;
            MultiJournalBookmarkContainer oldScheduledEndBookmarkContainer = null;
            if (this.savedScheduledEndBookmarkContainer != null && !this.savedScheduledEndBookmarkContainer.isEmpty()) {
                oldScheduledEndBookmarkContainer = new MultiJournalBookmarkContainer();
                oldScheduledEndBookmarkContainer.setAll(this.savedScheduledEndBookmarkContainer.getView());
            }
            if (this.savedStopRequestSeverity != StopRequestSeverity.IMMEDIATE) {
                this.savedStopRequestReason = stopRequestReason_;
            } else if (stopRequestReason_ != StopRequestReason.NON_RECOVERABLE_ERROR &&
                    stopRequestReason_ != StopRequestReason.OTHER_ENGINE_NON_RECOVERABLE_ERROR) {
                if (stopRequestReason_ != StopRequestReason.RECOVERABLE_ERROR &&
                        stopRequestReason_ != StopRequestReason.OTHER_ENGINE_RECOVERABLE_ERROR ||
                        this.savedStopRequestReason == StopRequestReason.NON_RECOVERABLE_ERROR ||
                        this.savedStopRequestReason == StopRequestReason.OTHER_ENGINE_NON_RECOVERABLE_ERROR) {
                    this.savedStopRequestReason = stopRequestReason_;
                } else {
                    this.savedStopRequestReason = stopRequestReason_;
                }
            } else {
                this.savedStopRequestReason = stopRequestReason_;
            }
            this.savedStopRequestSeverity = StopRequestSeverity.IMMEDIATE;
            this.savedScheduledEndTime = 0L;
            this.savedScheduledEndBookmarkContainer = null;
            this.savedStopRequested = true;
            this.savedState = true;
            if (this.listener != null) {
                this.notifyListener(oldStopRequested, oldStopRequestSeverity, oldStopRequestReason, oldScheduledEndTime, oldScheduledEndBookmarkContainer, this.savedStopRequestSeverity, this.savedStopRequestReason, this.savedScheduledEndTime, this.savedScheduledEndBookmarkContainer);
            }
        }
        // The live fields take the immediate stop unless an ABORT is already pending there.
        if (!this.stopRequested || this.stopRequestSeverity != StopRequestSeverity.ABORT) {
            // Same restart snapshot rule as for normal stops: save the pre-restart request only if
            // nothing temporary is already saved.
            if (stopRequestReason_.isRestart() && !existingStopRequestIsTemporary) {
                this.saveState();
            }
            boolean oldStopRequested = this.stopRequested;
            StopRequestSeverity oldStopRequestSeverity = this.stopRequestSeverity;
            StopRequestReason oldStopRequestReason = this.stopRequestReason;
            long oldScheduledEndTime = this.scheduledEndTime;
            MultiJournalBookmarkContainer oldScheduledEndBookmarkContainer = null;
            if (this.scheduledEndBookmarkContainer != null && !this.scheduledEndBookmarkContainer.isEmpty()) {
                oldScheduledEndBookmarkContainer = new MultiJournalBookmarkContainer();
                oldScheduledEndBookmarkContainer.setAll(this.scheduledEndBookmarkContainer.getView());
            }
            if (this.stopRequestSeverity != StopRequestSeverity.IMMEDIATE) {
                this.stopRequestReason = stopRequestReason_;
            } else if (stopRequestReason_ != StopRequestReason.NON_RECOVERABLE_ERROR &&
                    stopRequestReason_ != StopRequestReason.OTHER_ENGINE_NON_RECOVERABLE_ERROR) {
                if (stopRequestReason_ != StopRequestReason.RECOVERABLE_ERROR &&
                        stopRequestReason_ != StopRequestReason.OTHER_ENGINE_RECOVERABLE_ERROR ||
                        this.stopRequestReason == StopRequestReason.NON_RECOVERABLE_ERROR ||
                        this.stopRequestReason == StopRequestReason.OTHER_ENGINE_NON_RECOVERABLE_ERROR) {
                    this.stopRequestReason = stopRequestReason_;
                } else {
                    this.stopRequestReason = stopRequestReason_;
                }
            } else {
                this.stopRequestReason = stopRequestReason_;
            }
            this.stopRequestSeverity = StopRequestSeverity.IMMEDIATE;
            this.scheduledEndTime = 0L;
            this.scheduledEndBookmarkContainer = null;
            this.stopRequested = true;
            // The listener is told here only when there was no suspend or restart before;
            // otherwise the saved-copy block above already reported the change, and restart
            // reasons are not reported.
            if (!existingStopRequestIsTemporary && !stopRequestReason_.isRestart() && this.listener != null) {
                this.notifyListener(oldStopRequested, oldStopRequestSeverity, oldStopRequestReason, oldScheduledEndTime, oldScheduledEndBookmarkContainer, this.stopRequestSeverity, this.stopRequestReason, this.scheduledEndTime, this.scheduledEndBookmarkContainer);
            }
        }
    }

    /**
     * Records an abort. An abort is never refused: the live fields become ABORT whatever was
     * pending, including during a suspend or restart.
     */
    synchronized void requestAbortStop(StopRequestReason stopRequestReason_) {
        boolean oldStopRequested;
        StopRequestSeverity oldStopRequestSeverity;
        StopRequestReason oldStopRequestReason;
        long oldScheduledEndTime;
        MultiJournalBookmarkContainer oldScheduledEndBookmarkContainer = null;
        // During a suspend or restart, the old values reported to the listener come from the saved
        // copy, which holds the request that restoreSavedState would bring back.
        if (this.isExistingStopRequestSuspendOrRestart()) {
            oldStopRequested = this.savedStopRequested;
            oldStopRequestSeverity = this.savedStopRequestSeverity;
            oldStopRequestReason = this.savedStopRequestReason;
            oldScheduledEndTime = this.savedScheduledEndTime;
            if (!(this.savedScheduledEndBookmarkContainer == null || this.savedScheduledEndBookmarkContainer.isEmpty())) {
                oldScheduledEndBookmarkContainer = new MultiJournalBookmarkContainer();
                oldScheduledEndBookmarkContainer.setAll(this.savedScheduledEndBookmarkContainer.getView());
            }
        } else {
            oldStopRequested = this.stopRequested;
            oldStopRequestSeverity = this.stopRequestSeverity;
            oldStopRequestReason = this.stopRequestReason;
            oldScheduledEndTime = this.scheduledEndTime;
            if (!(this.scheduledEndBookmarkContainer == null || this.scheduledEndBookmarkContainer.isEmpty())) {
                oldScheduledEndBookmarkContainer = new MultiJournalBookmarkContainer();
                oldScheduledEndBookmarkContainer.setAll(this.scheduledEndBookmarkContainer.getView());
            }
        }
        // Checked before the live fields change, so a restart abort snapshots the pre-restart
        // request only when nothing temporary is already saved.
        if (stopRequestReason_.isRestart() && !this.isExistingStopRequestSuspendOrRestart()) {
            this.saveState();
        }
        if (this.stopRequestSeverity != StopRequestSeverity.ABORT) {
            this.stopRequestReason = stopRequestReason_;
        } else if (stopRequestReason_ != StopRequestReason.NON_RECOVERABLE_ERROR &&
                stopRequestReason_ != StopRequestReason.OTHER_ENGINE_NON_RECOVERABLE_ERROR) {
            if (stopRequestReason_ != StopRequestReason.RECOVERABLE_ERROR &&
                    stopRequestReason_ != StopRequestReason.OTHER_ENGINE_RECOVERABLE_ERROR ||
                    this.stopRequestReason == StopRequestReason.NON_RECOVERABLE_ERROR ||
                    this.stopRequestReason == StopRequestReason.OTHER_ENGINE_NON_RECOVERABLE_ERROR) {
                this.stopRequestReason = stopRequestReason_;
            } else {
                this.stopRequestReason = stopRequestReason_;
            }
        } else {
            this.stopRequestReason = stopRequestReason_;
        }
        // These assignments run for every abort, with no check of the pending severity.
        this.stopRequestSeverity = StopRequestSeverity.ABORT;
        this.scheduledEndTime = 0L;
        this.scheduledEndBookmarkContainer = null;
        this.stopRequested = true;
        // A non-restart abort is also copied into the saved copy, so a later restoreSavedState
        // keeps ABORT instead of reverting to a pre-suspend snapshot.
        if (!stopRequestReason_.isRestart()) this.saveState();
        if (!stopRequestReason_.isRestart() && this.listener != null) {
            this.notifyListener(oldStopRequested, oldStopRequestSeverity, oldStopRequestReason, oldScheduledEndTime, oldScheduledEndBookmarkContainer, this.stopRequestSeverity, this.stopRequestReason, this.scheduledEndTime, this.scheduledEndBookmarkContainer);
        }
    }

    /**
     * Raw flag; callers outside this class use the severity-specific checks or
     * isRealStopRequested.
     */
    private boolean isStopRequested() {
        return this.stopRequested;
    }

    /**
     * Checks only the severity because requestComponentSuspend leaves stopRequested false.
     */
    public boolean isSuspendRequested() {
        return this.stopRequestSeverity == StopRequestSeverity.SUSPEND;
    }

    public boolean isScheduledStopRequested() {
        // Each of these checks needs the flag and the severity together, so a suspend, with its
        // flag false, never matches them.
        return this.stopRequested && this.stopRequestSeverity == StopRequestSeverity.SCHEDULED_END;
    }

    public boolean isNormalStopRequested() {
        return this.stopRequested && this.stopRequestSeverity == StopRequestSeverity.NORMAL;
    }

    public boolean isImmediateStopRequested() {
        return this.stopRequested && this.stopRequestSeverity == StopRequestSeverity.IMMEDIATE;
    }

    @Override
	public boolean isAbortStopRequested() {
        return this.stopRequested && this.stopRequestSeverity == StopRequestSeverity.ABORT;
    }

    @Override
	public boolean isImmediateOrAbortStopRequested() {
        return this.isImmediateStopRequested() || this.isAbortStopRequested();
    }

    /**
     * True for a pending NORMAL, IMMEDIATE or ABORT stop, and false for a scheduled end, a suspend
     * or no request.
     */
    public boolean isRealStopRequested() {
        return this.isStopRequested() && !this.isScheduledStopRequested();
    }

    /**
     * Decides whether new requests are routed to the saved copy. The live request counts as
     * temporary when its severity is SUSPEND or its reason is any of the four reasons listed.
     */
    public boolean isExistingStopRequestSuspendOrRestart() {
        boolean suspendOrRestartStopRequest = false;
        if (this.stopRequestSeverity == StopRequestSeverity.SUSPEND ||
                this.stopRequestReason == StopRequestReason.SUSPEND_THIS_COMPONENT ||
                this.stopRequestReason == StopRequestReason.RESTART_PREDECESSOR_COMPONENT ||
                this.stopRequestReason == StopRequestReason.RESTART_THIS_COMPONENT ||
                this.stopRequestReason == StopRequestReason.PRIVATE_TO_SHARED_SCRAPE) {
            suspendOrRestartStopRequest = true;
        }
        return suspendOrRestartStopRequest;
    }

    /**
     * Clears both the live request and the saved copy; the constructor relies on this to
     * initialise every field.
     */
    public synchronized void reset() {
        this.stopRequested = false;
        this.stopRequestSeverity = StopRequestSeverity.NONE;
        this.stopRequestReason = StopRequestReason.NONE;
        this.scheduledEndTime = 0L;
        this.scheduledEndBookmarkContainer = null;
        this.savedState = false;
        this.savedStopRequested = false;
        this.savedStopRequestSeverity = StopRequestSeverity.NONE;
        this.savedStopRequestReason = StopRequestReason.NONE;
        this.savedScheduledEndTime = 0L;
        this.savedScheduledEndBookmarkContainer = null;
    }

    /**
     * Overwrites the saved copy with the live request. Bookmarks are copied into a new container
     * only when the live one is non-empty, so the saved copy never shares a container with the
     * live fields.
     */
    public synchronized void saveState() {
        this.savedStopRequested = this.stopRequested;
        this.savedStopRequestSeverity = this.stopRequestSeverity;
        this.savedStopRequestReason = this.stopRequestReason;
        this.savedScheduledEndTime = this.scheduledEndTime;
        if (!(this.scheduledEndBookmarkContainer == null || this.scheduledEndBookmarkContainer.isEmpty())) {
            this.savedScheduledEndBookmarkContainer = new MultiJournalBookmarkContainer();
            this.savedScheduledEndBookmarkContainer.setAll(this.scheduledEndBookmarkContainer.getView());
        }
        this.savedState = true;
    }

    /**
     * Does nothing unless savedState is set. Otherwise it moves the saved copy into the live
     * fields and resets the saved copy to NONE, false and 0, so a second call has no effect.
     */
    public synchronized void restoreSavedState() {
        if (this.savedState) {
            this.stopRequested = this.savedStopRequested;
            this.stopRequestSeverity = this.savedStopRequestSeverity;
            this.stopRequestReason = this.savedStopRequestReason;
            this.scheduledEndTime = this.savedScheduledEndTime;
            if (!(this.savedScheduledEndBookmarkContainer == null || this.savedScheduledEndBookmarkContainer.isEmpty())) {
                this.scheduledEndBookmarkContainer = new MultiJournalBookmarkContainer();
                this.scheduledEndBookmarkContainer.setAll(this.savedScheduledEndBookmarkContainer.getView());
            }
            this.savedStopRequested = false;
            this.savedStopRequestSeverity = StopRequestSeverity.NONE;
            this.savedStopRequestReason = StopRequestReason.NONE;
            this.savedScheduledEndTime = 0L;
            this.savedScheduledEndBookmarkContainer = null;
            this.savedState = false;
        }
    }

    /**
     * Returns 0L when no scheduled end is pending, because every other request sets this field to
     * 0L.
     */
    public synchronized long getScheduledEndTime() {
        return this.scheduledEndTime;
    }

    /**
     * Copies the live end bookmarks into the caller's container, which must be non-null. It is
     * left untouched when no bookmarks are set, so the caller keeps its own earlier contents.
     */
    public synchronized void fillScheduledEndBookmarks(MultiJournalBookmarkContainer bookmarkContainer_) {
        if (!(this.scheduledEndBookmarkContainer == null || this.scheduledEndBookmarkContainer.isEmpty())) {
            bookmarkContainer_.setAll(this.scheduledEndBookmarkContainer.getView());
        }
    }

    public StopRequestSeverity getSeverity() {
        return this.stopRequestSeverity;
    }

    public StopRequestReason getReason() {
        return this.stopRequestReason;
    }

    /**
     * Public entry point to the package-private requestStop, running under this object's lock.
     */
    public synchronized void requestComponentStop(StopRequestSeverity stopRequestSeverity_, StopRequestReason stopRequestReason_) {
        this.requestStop(stopRequestSeverity_, stopRequestReason_);
    }

    public PipelineStopRequestState getPipelineStopRequestState() {
        return this.pipelineState;
    }

    /**
     * Requires a non-null listener, since listener.getSubscriptionName() is called here; every
     * caller checks for null first.
     */
    private synchronized void notifyListener(boolean oldStopRequested,
                                             StopRequestSeverity oldStopRequestSeverity,
                                             StopRequestReason oldStopRequestReason,
                                             long oldScheduledEndTime,
                                             MultiJournalBookmarkContainer oldScheduledEndBookmarkContainer,
                                             StopRequestSeverity newStopRequestSeverity,
                                             StopRequestReason newStopRequestReason,
                                             long newScheduledEndTime,
                                             MultiJournalBookmarkContainer newScheduledEndBookmarkContainer) {
        MultiJournalBookmark oldScheduledEndBookmark = null;
        MultiJournalBookmark newScheduledEndBookmark = null;
        // The old container is already a fresh copy made by the caller, so its view is passed on
        // without another copy.
        if (oldScheduledEndBookmarkContainer != null) oldScheduledEndBookmark = oldScheduledEndBookmarkContainer.getView();
        if (newScheduledEndBookmarkContainer != null) {
            // The new container is a live field of this object, so its bookmarks are copied before
            // being handed to another thread.
            MultiJournalBookmarkContainer tempScheduledEndBookmarkContainer = new MultiJournalBookmarkContainer();
            tempScheduledEndBookmarkContainer.setAll(newScheduledEndBookmarkContainer.getView());
            newScheduledEndBookmark = tempScheduledEndBookmarkContainer.getView();
        }
        // Locals are copied into final variables for capture by the anonymous TsThread; the new*
        // parameters are captured directly because they are never reassigned.
        final MultiJournalBookmark oldScheduledEndBookmarkFinal = oldScheduledEndBookmark;
        final MultiJournalBookmark newScheduledEndBookmarkFinal = newScheduledEndBookmark;
        final boolean oldStopRequestedFinal = oldStopRequested;
        final StopRequestSeverity oldStopRequestSeverityFinal = oldStopRequestSeverity;
        final StopRequestReason oldStopRequestReasonFinal = oldStopRequestReason;
        final long oldScheduledEndTimeFinal = oldScheduledEndTime;
        // notify the listener on its own thread
        TsThread notifyThread = new TsThread("Stop Request Notification",
                this.listener.getSubscriptionName()) {
            @Override
			public void runThread() {
                // Runs on the new thread, which does not hold this object's monitor, so the
                // listener is called without this object's lock.
                StopRequestState.this.listener.stopRequested(oldStopRequestedFinal, oldStopRequestSeverityFinal, oldStopRequestReasonFinal, oldScheduledEndTimeFinal, oldScheduledEndBookmarkFinal, newStopRequestSeverity, newStopRequestReason, newScheduledEndTime, newScheduledEndBookmarkFinal);
            }
        };
        // start returns at once. The request method finishes without waiting for the listener, and
        // each notification gets its own thread.
        notifyThread.start();
    }
}
