/*
 * Shows saved sound-level records in a RecyclerView, with a fixed tip row at position 0 and one
 * row per record below it, and plays a record's audio inside its row through one shared
 * MediaPlayer. Binding maps adapter position p to list index p - 1, colors the row for the light
 * or dark theme, and shows play, stop and seek controls only for records with a path, picking
 * their look from playState and playingPosition. Taps go to a HistoryListener, which must be set
 * before the first tap; the position returned by its onPlay becomes playingPosition. A
 * ValueAnimator moves the seek bar over the remaining audio, and PlaybackManager lifecycle
 * callbacks pause the playing row.
 */
package history;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvaro.tools.soundmeter.models.SoundRecord;

import fenvaro.app.tools.soundmeter.noisedetector.R;

import app.soundmeter.util.ItemClickListener;
import app.soundmeter.util.PlaybackManager;
import app.soundmeter.util.TimeFormat;
import app.soundmeter.util.DrawableTintUtils;

import java.io.IOException;
import java.util.List;

import androidx.core.content.res.ResourcesCompat;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements PlaybackManager.PlaybackCallback {

    /**
     * Playback states held in playState; NONE means no player exists, PAUSED means player holds a
     * paused, prepared track.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    /**
     * Used for resources and passed to PlaybackManager when playback starts or stops.
     */
    private Context context;
    private List<SoundRecord> items;
    private boolean whiteTheme;
    /**
     * Read by bind and by the seek bar listener, so a state change only alters a row's controls
     * once that row is rebound or touched.
     */
    private int playState = STATE_NONE;
    /**
     * The single player shared by all rows; null whenever playState is STATE_NONE after a stop,
     * completion or failed load.
     */
    private MediaPlayer player;
    public ItemClickListener itemClickListener;
    private HistoryListener listener;
    private ValueAnimator progressAnimator;
    /**
     * Adapter position (header counted), not a list index; starting at 0 matches the header, so no
     * record row looks active until onPlay returns a position.
     */
    private int playingPosition=0;
    /**
     * Row that last started a new track; onPause and onStop pause this holder.
     */
    private HistoryViewHolder playingHolder;

    public HistoryAdapter(Context context, List<SoundRecord> items, boolean isLightTheme, ItemClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.whiteTheme = isLightTheme;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type equals position (see getItemViewType), so type 0 is only the header and gets
        // the tip layout in a plain holder with no bindings.
        if (viewType == 0) {
            View topView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.history_top_tip_layout, parent, false);
            return new RecyclerView.ViewHolder(topView) {};
        }
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history_view, parent, false);
        return new HistoryViewHolder(itemView);

    }


    /**
     * PlaybackManager callback; pausing keeps the player and its position so play can resume from
     * there.
     */
    @Override
    public void onPause() {
        if (playState == STATE_PLAYING) {
            pausePlayback(playingHolder);
        }
    }

    @Override
    public void onStop() {
        if (playState == STATE_PLAYING) {
            pausePlayback(playingHolder);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position and the header never gets a record layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Ids are the positions, so ids shift when records are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one record row's views; fields the listener needs to reach are public.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView  indexView, durationView,
                statusView, minLabelView, minView, avgLabelView, avgView, maxLabelView, maxView, startTimeView;
        public TextView  titleView, playDurationView;
        public ImageView stopButton,playButton;
        private ImageView deleteButton,editButton,shareButton, durationIcon;
        public SeekBar seekBar;
        public View dividingLine;

        HistoryViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.item_history_tv_index);
            titleView = itemView.findViewById(R.id.item_history_roll_tv_title);
            playDurationView = itemView.findViewById(R.id.item_history_tv_play_duration);
            durationView = itemView.findViewById(R.id.item_history_tv_duration);
            statusView = itemView.findViewById(R.id.item_history_tv_status);
            minLabelView = itemView.findViewById(R.id.item_history_tv_min);
            minView = itemView.findViewById(R.id.item_history_tv_min_value);
            avgLabelView = itemView.findViewById(R.id.item_history_tv_avg);
            avgView = itemView.findViewById(R.id.item_history_tv_avg_value);
            maxLabelView = itemView.findViewById(R.id.item_history_tv_max);
            maxView = itemView.findViewById(R.id.item_history_tv_max_value);
            startTimeView = itemView.findViewById(R.id.item_history_tv_start_time);
            deleteButton = itemView.findViewById(R.id.item_history_iv_delete);
            editButton = itemView.findViewById(R.id.item_history_iv_edit);
            playButton = itemView.findViewById(R.id.item_history_iv_play);
            stopButton = itemView.findViewById(R.id.item_history_iv_stop);
            shareButton = itemView.findViewById(R.id.item_history_iv_share);
            durationIcon=itemView.findViewById(R.id.item_history_iv_duration);
            seekBar=itemView.findViewById(R.id.item_history_seek_bar_audio);
            dividingLine=itemView.findViewById(R.id.item_history_v_dividing_line);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header has no data to bind and index 0 of items belongs to position 1.
        if (position == 0) return;
        if (holder instanceof HistoryViewHolder) {
            final HistoryViewHolder historyHolder = (HistoryViewHolder) holder;
            // Header offset: position 3 shows items.get(2).
            SoundRecord item = items.get(position - 1);
            // Both branches set the same views and differ only in the text and dividing-line
            // colors they use.
            if (whiteTheme) {
                historyHolder.indexView.setTextColor( context.getResources().getColor(R.color.item_history_text_white));
                historyHolder.titleView.setTextColor(context.getResources().getColor(R.color.item_history_text_white));
                historyHolder.playDurationView.setTextColor(context.getResources().getColor(R.color.item_history_text_white));
                historyHolder.durationView.setTextColor( context.getResources().getColor(R.color.item_history_text_white));
                historyHolder.statusView.setTextColor( context.getResources().getColor(R.color.item_history_text_white));
                historyHolder.minLabelView.setTextColor( context.getResources().getColor(R.color.item_history_text_white));
                historyHolder.minView.setTextColor( context.getResources().getColor(R.color.item_history_text_white));
                historyHolder.avgLabelView.setTextColor( context.getResources().getColor(R.color.item_history_text_white));

                historyHolder.avgView.setTextColor(context.getResources().getColor(R.color.item_history_text_white));
                historyHolder.maxLabelView.setTextColor( context.getResources().getColor(R.color.item_history_text_white));
                historyHolder.maxView.setTextColor(context.getResources().getColor(R.color.item_history_text_white));


                historyHolder.dividingLine.setBackgroundColor(context.getResources().getColor(R.color.item_history_dividing_line_white));

                Drawable imageIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_history_time, null);
                historyHolder.durationIcon.setImageDrawable(DrawableTintUtils.tintDrawable(imageIcon, context.getResources().getColor(R.color.item_history_text_white)));
                // The cast needs the seek bar's progress drawable to be a LayerDrawable; only its
                // first layer is recolored, and SRC mode replaces its pixels with the flat divider
                // color.
                if(historyHolder.seekBar!=null) {
                    LayerDrawable layerDrawable = (LayerDrawable) historyHolder.seekBar.getProgressDrawable();
                    Drawable backgroundProgress = layerDrawable.getDrawable(0);
                    backgroundProgress.setColorFilter(context.getResources().getColor(R.color.item_history_dividing_line_white), PorterDuff.Mode.SRC);
                    historyHolder.seekBar.invalidate();
                }
                Drawable imageIconEdit = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_history_edit, null);
                historyHolder. editButton.setImageDrawable(DrawableTintUtils.tintDrawable(imageIconEdit, context.getResources().getColor(R.color.item_history_text_white)));

                Drawable imageIconShare = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_history_share, null);
                historyHolder. shareButton.setImageDrawable(DrawableTintUtils.tintDrawable(imageIconShare, context.getResources().getColor(R.color.item_history_text_white)));

                Drawable imageIconDelete = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_history_delete, null);
                historyHolder. deleteButton.setImageDrawable(DrawableTintUtils.tintDrawable(imageIconDelete,  context.getResources().getColor(R.color.item_history_text_white)));


                Drawable imageIconStop = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_history_stop, null);
                historyHolder. playButton.setImageDrawable(DrawableTintUtils.tintDrawable(imageIconStop, context.getResources().getColor(R.color.item_history_text_white)));

                Drawable imageIconPlay = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_history_play, null);
                historyHolder. stopButton.setImageDrawable(DrawableTintUtils.tintDrawable(imageIconPlay, context.getResources().getColor(R.color.item_history_text_white)));


            } else {
                historyHolder.indexView.setTextColor(context.getResources().getColor(R.color.item_history_text_dark));
                historyHolder.titleView.setTextColor(context.getResources().getColor(R.color.item_history_text_dark));
                historyHolder.playDurationView.setTextColor(context.getResources().getColor(R.color.item_history_text_dark));
                historyHolder.durationView.setTextColor(context.getResources().getColor(R.color.item_history_text_dark));
                historyHolder.statusView.setTextColor( context.getResources().getColor(R.color.item_history_text_dark));
                historyHolder.minLabelView.setTextColor(context.getResources().getColor(R.color.item_history_text_dark));
                historyHolder.minView.setTextColor( context.getResources().getColor(R.color.item_history_text_dark));
                historyHolder.avgLabelView.setTextColor( context.getResources().getColor(R.color.item_history_text_dark));
                historyHolder.avgView.setTextColor( context.getResources().getColor(R.color.item_history_text_dark));
                historyHolder.maxLabelView.setTextColor( context.getResources().getColor(R.color.item_history_text_dark));
                historyHolder.maxView.setTextColor(context.getResources().getColor(R.color.item_history_text_dark));

                historyHolder.dividingLine.setBackgroundColor(context.getResources().getColor(R.color.item_history_dividing_line_dark));

                Drawable imageIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_history_time, null);
                historyHolder.durationIcon.setImageDrawable(DrawableTintUtils.tintDrawable(imageIcon, context.getResources().getColor(R.color.item_history_text_dark)));

                if(historyHolder.seekBar!=null) {
                    LayerDrawable layerDrawable = (LayerDrawable) historyHolder.seekBar.getProgressDrawable();
                    Drawable backgroundProgress = layerDrawable.getDrawable(0);
                    backgroundProgress.setColorFilter(context.getResources().getColor(R.color.item_history_dividing_line_dark), PorterDuff.Mode.SRC);
                    historyHolder.seekBar.invalidate();
                }

                Drawable imageIconEdit = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_history_edit, null);
                historyHolder. editButton.setImageDrawable(DrawableTintUtils.tintDrawable(imageIconEdit, context.getResources().getColor(R.color.item_history_text_dark)));

                Drawable imageIconShare = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_history_share, null);
                historyHolder. shareButton.setImageDrawable(DrawableTintUtils.tintDrawable(imageIconShare, context.getResources().getColor(R.color.item_history_text_dark)));

                Drawable imageIconDelete = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_history_delete, null);
                historyHolder. deleteButton.setImageDrawable(DrawableTintUtils.tintDrawable(imageIconDelete,  context.getResources().getColor(R.color.item_history_text_dark)));


                Drawable imageIconStop = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_history_stop, null);
                historyHolder. playButton.setImageDrawable(DrawableTintUtils.tintDrawable(imageIconStop, context.getResources().getColor(R.color.item_history_text_dark)));

                Drawable imageIconPlay = ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_history_play, null);
                historyHolder. stopButton.setImageDrawable(DrawableTintUtils.tintDrawable(imageIconPlay, context.getResources().getColor(R.color.item_history_text_dark)));

            }
            // Visible numbering starts at 1 because position 1 is the first record.
            historyHolder.indexView.setText(position + ".");
            // An empty or null title falls back to the formatted start time, which also appears in
            // startTimeView.
            historyHolder.titleView.setText(TextUtils.isEmpty(item.getTitle()) ? TimeFormat.formatDateTime(item.getStartTime()) : item.getTitle());
            historyHolder.startTimeView.setText(TimeFormat.formatDateTime(item.getStartTime()));
            historyHolder.durationView.setText(TimeFormat.formatDuration(item.getDuration()));
            historyHolder.statusView.setText(item.getStatus());
            // The cast truncates, so a minimum of 45.8 shows as "45".
            historyHolder.minView.setText(String.valueOf((int) item.getMinValue()));
            historyHolder.avgView.setText(String.valueOf((int) item.getAvgValue()));
            historyHolder.maxView.setText(String.valueOf((int) item.getMaxValue()));

            // Without a stored path there is nothing to play, so all playback controls are hidden.
            if (item.getPath() == null) {
                //如果未存储数据  则只展示声音数据 和 标题，状态，时间
                historyHolder.playButton.setVisibility(View.GONE);
                historyHolder.stopButton.setVisibility(View.GONE);
                historyHolder.seekBar.setVisibility(View.GONE);
                historyHolder.playDurationView.setVisibility(View.GONE);
                historyHolder.dividingLine.setVisibility(View.VISIBLE);
            } else {
                // Only the row whose position equals playingPosition shows the seek bar; playing
                // shows stop, paused shows play, any other case falls to the idle look.
                if (playingPosition == position && playState == STATE_PLAYING) {
                    historyHolder.playButton.setVisibility(View.GONE);
                    historyHolder.dividingLine.setVisibility(View.GONE);
                    historyHolder.stopButton.setVisibility(View.VISIBLE);
                    historyHolder.seekBar.setVisibility(View.VISIBLE);
                    historyHolder.playDurationView.setVisibility(View.VISIBLE);
                } else if (playingPosition == position && playState == STATE_PAUSED) {
                    historyHolder.stopButton.setVisibility(View.GONE);
                    historyHolder.dividingLine.setVisibility(View.GONE);
                    historyHolder.playButton.setVisibility(View.VISIBLE);
                    historyHolder.seekBar.setVisibility(View.VISIBLE);
                    historyHolder.playDurationView.setVisibility(View.VISIBLE);
                } else {
                    historyHolder.stopButton.setVisibility(View.GONE);
                    historyHolder.seekBar.setVisibility(View.GONE);
                    historyHolder.playDurationView.setVisibility(View.GONE);
                    historyHolder.playButton.setVisibility(View.VISIBLE);
                    historyHolder.dividingLine.setVisibility(View.VISIBLE);
                }
            }

            // Lambdas capture the bind-time position, which listeners receive as an adapter
            // position, not a list index.
            historyHolder.deleteButton.setOnClickListener(v -> onDeleteClick(position, v));
            historyHolder.playButton.setOnClickListener(v -> onPlayClick(historyHolder, position, v));
            historyHolder.stopButton.setOnClickListener(v -> onStopClick(historyHolder, v));
            historyHolder.shareButton.setOnClickListener(v -> onShareClick(position, v));
            historyHolder.editButton.setOnClickListener(v -> onEditClick(historyHolder, position, v));
            historyHolder.itemView.setOnLongClickListener(v -> onItemLongClick(position, v));


            historyHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Fires for both animator and user changes, so the elapsed time text follows
                    // the bar; the trailing slash separates it from the total in durationView.
                    historyHolder.playDurationView.setText(TimeFormat.formatDuration(progress) + "/");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops the animator from overwriting the thumb while the user drags.
                    if (progressAnimator != null) {
                        progressAnimator.pause();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (player != null) {
                        // Progress is in milliseconds because setMax used player.getDuration(), so
                        // it maps directly to seekTo.
                        player.seekTo(seekBar.getProgress());
                        // When paused, the animator stays paused; resuming through play rebuilds
                        // it from the new position.
                        if (playState == STATE_PLAYING) {
                            startProgressAnimation(historyHolder);
                        }
                    }
                }
            });
        }
    }

    /**
     * Forwards the whole list and position; any change to items is up to the listener.
     */
    private void onDeleteClick(int pos, View view) {
        listener.onDelete(items,pos);
    }

    private void onPlayClick(HistoryViewHolder holder, int pos, View view) {
        // The listener gets the old and tapped positions and returns the one to mark as playing.
        playingPosition=listener.onPlay(  holder,items,playingPosition, pos);
    }
    private void onStopClick(HistoryViewHolder holder, View view) {
       listener.onStop(holder);
    }

    private void onShareClick(int pos, View view) {
        listener.onShare(view,items,pos);
    }

    private void onEditClick( HistoryViewHolder holder,int pos, View view) {
        // Passes playingPosition so the listener can tell whether the edited row is the one
        // playing.
        listener.onEdit(holder,items,playingPosition,pos);
    }

    private boolean onItemLongClick(int pos, View view) {
        listener.onLongPress(pos);
        // Returning true consumes the long press so no normal click follows it.
        return true;
    }

    /**
     * Callbacks for row actions; setListener must be called before rows are tapped, since the
     * click handlers call listener without a null check.
     */
    public interface HistoryListener {
        void onDelete(List<SoundRecord> records, int pos);

        int onPlay(HistoryViewHolder holder, List<SoundRecord> records, int playingPosition, int pos);
        void onStop(HistoryViewHolder holder);

        void onShare(View view, List<SoundRecord> records, int pos);

        void onEdit(HistoryViewHolder holder,List<SoundRecord> records,int playingPosition, int pos);

        void onLongPress(int pos);
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        // One extra slot for the header; a null list shows nothing, not even the header.
        return items == null ? 0 : items.size() + 1;
    }


    /**
     * Replaces the list and rebinds every row; playback state and playingPosition are left as they
     * are.
     */
    public void updateItems(List<SoundRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Path is only checked for null; when paused, the loaded player resumes regardless of which
     * path is passed.
     */
    public void play(String path, HistoryViewHolder holder) {
        if (path == null) return;
        if (playState == STATE_PAUSED) {
            // Start first, then seek to the bar's progress, because the user may have dragged the
            // thumb while paused.
            player.start();
            player.seekTo(holder.seekBar.getProgress());
            startProgressAnimation(holder);
        } else {
            // A track still playing is stopped and released before the new one is loaded, and the
            // manager is told of that stop.
            if (playState == STATE_PLAYING) {
                player.stop();
                player.release();
                player = null;
                PlaybackManager.onPlaybackStopped(context);
            }
            try {
                // Registers this adapter so onPause and onStop from PlaybackManager reach the
                // player.
                PlaybackManager.setCallback(this);
                player = new MediaPlayer();
                player.setDataSource(path);
                // prepare is synchronous, so getDuration below is valid and the load blocks the
                // calling thread until done.
                player.prepare();
                player.start();
                playingHolder = holder;
                // The bar's range is the track length in milliseconds, e.g. 60000 for a one-minute
                // file.
                holder.seekBar.setMax(player.getDuration());
                startProgressAnimation(holder);
                // The holder captured here is the one reset on completion, even if the row has
                // since been rebound.
                player.setOnCompletionListener(mediaPlayer -> onPlaybackComplete(holder, mediaPlayer));
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                e.printStackTrace();
                // A missing or unreadable file leaves nothing playing.
                player.release();
                player = null;
                playState = STATE_NONE;
                return;
            }
        }
        // Reached after a resume or a successful load; a failed load returned above without
        // signaling a start.
        playState = STATE_PLAYING;
        PlaybackManager.onPlaybackStarted(context);
    }



    /**
     * Setting progress triggers onProgressChanged, which refreshes the elapsed time text.
     */
    private static void updateProgress(HistoryViewHolder holder, ValueAnimator animator) {
        holder.seekBar.setProgress((int) animator.getAnimatedValue());
    }



    /**
     * Releases the finished player, puts the row back into the idle look used by the bind's
     * default branch, then reports the stop.
     */
    private void onPlaybackComplete(HistoryViewHolder holder, MediaPlayer mediaPlayer) {
        mediaPlayer.release();
        player = null;
        playState = STATE_NONE;
        holder.seekBar.setVisibility(View.GONE);
        holder.dividingLine.setVisibility(View.VISIBLE);
        holder.stopButton.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.VISIBLE);
        holder.playDurationView.setVisibility(View.GONE);
        PlaybackManager.onPlaybackStopped(context);
    }

    /**
     * Removes listeners before cancel so the old animator can't write stale progress into a row.
     */
    private void startProgressAnimation(HistoryViewHolder holder) {
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
        // Animates from the current position to the end over the remaining milliseconds at a
        // linear rate, so the bar moves in real time: at 15000 of 60000 ms it runs 15000 to 60000
        // over 45000 ms.
        progressAnimator = ValueAnimator.ofInt(player.getCurrentPosition(), player.getDuration());
        progressAnimator.setDuration(player.getDuration() - player.getCurrentPosition());
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(animation -> updateProgress(holder, animation));
        progressAnimator.start();
    }


    /**
     * Does nothing unless playing; the seek bar and time stay visible so bind's paused branch
     * matches after a rebind.
     */
    public void pausePlayback(HistoryViewHolder holder) {
        if (player == null) return;
        if (playState == STATE_PLAYING) {
            player.pause();
            if (progressAnimator != null) {
                progressAnimator.pause();
            }
            holder.playButton.setVisibility(View.VISIBLE);
            holder.stopButton.setVisibility(View.GONE);
            playState = STATE_PAUSED;
        }
    }

    /**
     * Fully releases the player and animator but changes no views; rows show the idle look only
     * after they are rebound.
     */
    public void stopPlayback() {
        if (player == null)
            return;
        if (playState == STATE_NONE)
            return;
        player.stop();
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
        player.release();
        player = null;
        playState = STATE_NONE;
        PlaybackManager.onPlaybackStopped(context);
    }


}
