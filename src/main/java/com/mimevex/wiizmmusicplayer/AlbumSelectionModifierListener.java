/*
 * Reacts to the album-selection animation, which runs count modifiers for each of several steps.
 * When the final modifier of the target step ends, it commits the album the user scrolled to as
 * the playing queue position. Start events do nothing, and failures from the service are logged
 * instead of thrown.
 */
package com.mimevex.wiizmmusicplayer;

import android.util.Log;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.modifier.IModifier;

class AlbumSelectionModifierListener implements IEntityModifier.IEntityModifierListener {
    final PlaybackActivity activity;
    private final int index;
    private final int count;
    /**
     * current and target are step numbers; only the listener built with current equal to target
     * acts when it finishes.
     */
    private final int current;
    private final int target;

    AlbumSelectionModifierListener(PlaybackActivity playbackActivity, int index, int count, int current, int target) {
        this.activity = playbackActivity;
        this.index = index;
        this.count = count;
        this.current = current;
        this.target = target;
    }

    @Override
    public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
        handleStarted(iModifier, iEntity);
    }

    @Override
    public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
        handleFinished(iModifier, iEntity);
    }

    public void handleStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
    }

    public void handleFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
        // only the last modifier of the last step switches the track
        if (this.index == this.count - 1 && this.current == this.target) {
            try {
                // Drops any pending message 1 from the UI handler before the queue position is
                // changed.
                this.activity.uiHandler.removeMessages(1);
                // Skips the call when the selected position is already the one playing, so
                // re-selecting the current album makes no service call.
                if (this.activity.playbackService != null && this.activity.selectedPosition != this.activity.playbackService.getQueuePosition()) {
                    this.activity.queuePosition = this.activity.selectedPosition;
                    // With shuffle mode 3, the position is mapped through the shuffle order: for
                    // order {2,0,1}, position 1 becomes 0. An out-of-range position throws and is
                    // logged.
                    int position = this.activity.playbackService.getShuffleMode() == 3
                            ? this.activity.playbackService.getShuffleOrder()[this.activity.queuePosition]
                            : this.activity.queuePosition;
                    // The mapped position is passed with 0 and true to the service.
                    this.activity.playbackService.setQueuePosition(position, 0, true);
                }
            } catch (Exception e) {
                Log.e("PlaybackActivity", "subAlbumSelectedAnimation onModifierFinished error <" + e.getMessage());
            }
        }
    }
}
