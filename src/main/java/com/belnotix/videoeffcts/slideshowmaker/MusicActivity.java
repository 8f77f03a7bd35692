/*
 * Songs are read once, synchronously on the UI thread during onCreate, into listSongs, which the
 * inner adapter then reads by position. The list is not changed after that, so the adapter needs
 * no change notices. Each row binds its own click handler that hands the SongDetail to the
 * MediaController singleton, so the caller must read the chosen song from there, because the
 * result intent carries no extras. The toolbar arrow goes through onBackPressed, so both ways out
 * without a pick report RESULT_CANCELED.
 */
package com.belnotix.videoeffcts.slideshowmaker;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moviemaker.mylibs.util.Logger;
import com.belnotix.videoeffcts.slideshowmaker.music.MediaController;
import com.belnotix.videoeffcts.slideshowmaker.music.SongDetail;
import com.belnotix.videoeffcts.slideshowmaker.ultil.UtilLibs;

import java.util.ArrayList;
import java.util.List;

/**
 * Music picker: lists the device's songs from the media store. A tap makes that song the
 * MediaController's playing song and returns RESULT_OK; back returns RESULT_CANCELED.
 */
public class MusicActivity extends BaseAppCompat {
    private static final String TAG = MusicActivity.class.getSimpleName();
    /**
     * Filled only by loadSongs before the adapter is attached, and read by SongAdapter. It stays
     * empty when the query fails or finds nothing, and then the empty view shows.
     */
    private List<SongDetail> listSongs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        Toolbar toolbar = (Toolbar) findViewById(R.id.music_toolbar);
        toolbar.setTitle(getString(R.string.music_title));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run before setAdapter and the empty-view check below, because both read listSongs
        // as it stands at that moment.
        loadSongs();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.music_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SongAdapter());
        findViewById(R.id.music_empty).setVisibility(listSongs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadSongs() {
        // DATA gives the file path the rest of the app works on; DISPLAY_NAME is the row's
        // fallback title when TITLE is null.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Audio.Media.TITLE + " ASC");
            // A null cursor leaves the list empty instead of failing.
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                // Rows without a file path are skipped, since the song could not be opened.
                if (path == null) {
                    continue;
                }
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                // The media store may hold 0 or a negative length, and then the file itself is
                // asked; a row with 0 whose file reports 185000 ms is kept with 185000.
                if (duration <= 0) {
                    duration = readDuration(path);
                }
                // The video maker divides by the song length, so a song of unknown length is left out.
                if (duration <= 0) {
                    continue;
                }
                listSongs.add(new SongDetail(
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
                        String.valueOf(duration), path,
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME))));
            }
        } catch (Exception e) {
            // Any failure mid-scan, such as a missing column (getColumnIndex gives -1), ends the
            // loop, and songs added before it stay in the list.
            Logger.e(TAG, "loadSongs: " + e.getMessage());
        } finally {
            // Closed on every way out of the try, including a thrown exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Length in ms read from the file itself, or 0 when it cannot be read. */
    private long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // extractMetadata may give null, which parseLong rejects; that case, a bad path or an
            // unreadable file all land in the catch and give 0.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Released whether reading worked or not; an error from release itself is ignored
                // so it cannot replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void onSongPicked(SongDetail song) {
        // The song travels through the shared MediaController, not through the result intent,
        // which is left empty.
        MediaController.getInstance().setPlayingSongDetail(song);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Set before super, which finishes the activity, so the caller sees a cancel for both the
        // back key and the toolbar arrow.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private class SongAdapter extends RecyclerView.Adapter<SongHolder> {
        @Override
        public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SongHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
        }

        @Override
        public void onBindViewHolder(SongHolder holder, int position) {
            final SongDetail song = listSongs.get(position);
            // Falls back to the file's display name when the media store has no title.
            holder.tvTitle.setText(song.getTitle() != null ? song.getTitle() : song.getDisplay_name());
            holder.tvArtist.setText(song.getArtist());
            // loadSongs stored the length with String.valueOf, so it parses back to milliseconds
            // here.
            holder.tvDuration.setText(UtilLibs.convertDuration(Long.parseLong(song.getDurationLong())));
            // The listener captures this row's song, and re-binding a recycled holder replaces it,
            // so a tap picks the song now shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSongPicked(song);
                }
            });
        }

        @Override
        public int getItemCount() {
            return listSongs.size();
        }
    }

    private static class SongHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvArtist, tvDuration;

        SongHolder(View view) {
            super(view);
            // Views are looked up once per holder and reused each time it is bound.
            tvTitle = (TextView) view.findViewById(R.id.song_title);
            tvArtist = (TextView) view.findViewById(R.id.song_artist);
            tvDuration = (TextView) view.findViewById(R.id.song_duration);
        }
    }
}
