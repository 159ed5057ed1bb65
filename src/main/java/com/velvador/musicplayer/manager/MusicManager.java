/*
 * Keeps Music records in an SQLite database whose file name the caller supplies, stored under
 * Path.MUSIC_LISTS, so each instance works on its own database through one xUtils DbManager. add
 * and addSet skip records already present by comparing with the full queryAll result through
 * Music.equals, while delete matches on the path column. DbException is caught and printed in each
 * method.
 */
package com.velvador.musicplayer.manager;

import com.velvador.musicplayer.constants.Path;
import com.velvador.musicplayer.entity.Music;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MusicManager
{
    private DbManager mDbManager;

    public MusicManager(String dbName)
    {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName(dbName)
                .setDbDir(new File(Path.MUSIC_LISTS))
                .setDbVersion(1)
                .setDbOpenListener(db -> db.getDatabase().enableWriteAheadLogging());

        mDbManager = x.getDb(daoConfig);
    }

    public void add(Music music)
    {
        // A null Music does nothing, and one equal to a stored record is skipped.
        if (music != null)
        {
            List<Music> musicList = this.queryAll();
            if (musicList != null && musicList.size() > 0)
            {
                if (musicList.contains(music))
                {
                    return;
                }
            }
            try
            {
                mDbManager.save(music);
            }
            catch (DbException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void addSet(List<Music> musicList)
    {
        if (musicList != null && musicList.size() > 0)
        {
            // The caller's list is changed in place: if [a, b, c] is passed and b is stored, b is
            // removed, only a and c are saved, and the caller is left holding [a, c].
            List<Music> musicListTmp = this.queryAll();
            if (musicListTmp != null && musicListTmp.size() > 0)
            {
                // 移除已存在的重复元素
                musicList.removeAll(musicListTmp);
            }

            // Each save has its own try, so a failing Music is printed and the rest are still
            // saved.
            for (Music music : musicList)
            {
                try
                {
                    mDbManager.save(music);
                }
                catch (DbException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public void delete(Music music)
    {
        if (music != null)
        {
            try
            {
                mDbManager.delete(Music.class, WhereBuilder.b().and("path", "=", music.path));
            }
            catch (DbException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void update(Music music)
    {
        if (music != null)
        {
            try
            {
                mDbManager.update(music);
            }
            catch (DbException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询所有
     */
    public List<Music> queryAll()
    {
        // Stays null when the query throws, which add, addSet and exist treat like an empty table.
        List<Music> musicList = null;
        try
        {
            musicList = mDbManager.findAll(Music.class);
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        return musicList;
    }

    public void dropDB()
    {
        try
        {
            // Drops every table in this instance's database through DbManager.dropDb.
            mDbManager.dropDb();
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }

    public boolean exist(Music music)
    {
        boolean exist = false;
        if (music != null)
        {
            List<Music> musicList = this.queryAll();
            if (musicList != null && musicList.size() > 0)
            {
                exist = musicList.contains(music);
            }
        }
        return exist;
    }
}
