/*
 * Keeps the current play list state as MusicPlay records in music_play.db under Path.MUSIC_LISTS
 * through xUtils. add clears the table before saving, so the table is meant to hold one record,
 * which getPlayingMusic returns as the first row of queryAll. Deletions match the
 * playing_music_path column against MusicPlay.musicPath, and DbException is caught and printed
 * throughout.
 */
package com.velvador.musicplayer.manager;

import com.velvador.musicplayer.constants.Path;
import com.velvador.musicplayer.entity.MusicPlay;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 播放列表操作管理类
 */
public class MusicPlayManager
{
    private static final String DB_NAME = "music_play.db";

    private DbManager mDbManager;

    public MusicPlayManager()
    {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbDir(new File(Path.MUSIC_LISTS))
                .setDbVersion(1)
                .setDbOpenListener(db -> db.getDatabase().enableWriteAheadLogging());
        mDbManager = x.getDb(daoConfig);
    }

    /**
     * 往表中添加一条记录
     */
    public boolean add(MusicPlay musicPlay)
    {
        // retVal reflects only the save; failures inside deleteAll are printed but leave it true.
        boolean retVal = true;

        // 在添加一条新的之前先把当前的数据删除
        deleteAll();
        try
        {
            mDbManager.save(musicPlay);
        }
        catch (DbException e)
        {
            retVal = false;
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * 查询播放列表，本质就是查询当前配置的数据库中对应表的所有数据
     */
    public List<MusicPlay> queryAll()
    {
        List<MusicPlay> musicPlays = null;
        try
        {
            musicPlays = mDbManager.findAll(MusicPlay.class);
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        return musicPlays;
    }

    /**
     * 删除表中的数据
     */
    public void deleteAll()
    {
        // Empties the table by deleting each queried row through its playing_music_path; a null or
        // empty result deletes nothing.
        List<MusicPlay> musicPlays = queryAll();
        if (musicPlays != null && musicPlays.size() > 0)
        {
            for (MusicPlay musicPlay : musicPlays)
            {
                this.delete(musicPlay);
            }
        }
    }

    private void delete(MusicPlay musicPlay)
    {
        try
        {
            // Matches on path alone, so one call removes every row that shares this path.
            mDbManager.delete(MusicPlay.class, WhereBuilder.b().and("playing_music_path", "=", musicPlay.musicPath));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 删除表
     */
    public boolean deleteTable()
    {
        boolean retVal = true;
        try
        {
            // Drops the MusicPlay table itself and returns false if that throws.
            mDbManager.dropTable(MusicPlay.class);
        }
        catch (DbException e)
        {
            retVal = false;
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * @return MusicPlay对象中保存的是一个播放列表的全面的信息
     */
    public MusicPlay getPlayingMusic()
    {
        // Null when the table is empty or the query fails.
        List<MusicPlay> musicPlays = this.queryAll();
        MusicPlay musicPlay = null;
        if (musicPlays != null && musicPlays.size() > 0)
        {
            musicPlay = musicPlays.get(0);
        }
        return musicPlay;
    }
}
