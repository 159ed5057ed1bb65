/*
 * Stores music list records in music_list.db under Path.MUSIC_LISTS through one xUtils DbManager,
 * opened in the constructor with write-ahead logging. Rows are located by the list_name column for
 * delete, update and rename. add and exists load the whole table with queryAll and compare through
 * MusicListEntity.equals. Each method catches DbException and prints it instead of passing it on.
 */
package com.velvador.musicplayer.manager;

import com.velvador.musicplayer.constants.Path;
import com.velvador.musicplayer.entity.MusicListEntity;
import com.velvador.musicplayer.interfaces.IAddListener;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MusicListManager
{
    private static final String DATABASE_NAME = "music_list.db";
    private DbManager mDbManager;

    public MusicListManager()
    {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName(DATABASE_NAME)
                .setDbDir(new File(Path.MUSIC_LISTS))
                .setDbVersion(1)
                .setDbOpenListener(db -> db.getDatabase().enableWriteAheadLogging());

        mDbManager = x.getDb(daoConfig);
    }

    /**
     * 尝试往表中添加数据
     * 如果表中已存在相同的数据，就放弃添加
     */
    public void add(MusicListEntity musicListEntity, IAddListener listener)
    {
        // A null entity or missing DbManager makes the call do nothing, and the listener is not
        // called.
        if (musicListEntity != null && mDbManager != null)
        {
            List<MusicListEntity> musicListEntities = queryAll();
            // With a null or empty table the entity is saved without the duplicate check.
            if (musicListEntities != null && musicListEntities.size() > 0)
            {
                if (musicListEntities.contains(musicListEntity))
                {
                    if (listener != null)
                    {
                        // false tells the caller the entity already existed and nothing was
                        // written.
                        listener.onAdd(false);
                    }
                    return;
                }
            }
            try
            {
                mDbManager.save(musicListEntity);
                if (listener != null)
                {
                    listener.onAdd(true);
                }
            }
            catch (DbException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void add(MusicListEntity musicListEntity)
    {
        this.add(musicListEntity, null);
    }

    public void delete(MusicListEntity musicListEntity)
    {
        if (musicListEntity != null && mDbManager != null)
        {
            try
            {
                // Deletes by list_name only, so any row sharing the name is removed even if other
                // fields differ.
                mDbManager.delete(MusicListEntity.class, WhereBuilder.b().and("list_name", "=", musicListEntity.listName));
            }
            catch (DbException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void update(MusicListEntity musicListEntity)
    {
        try
        {
            // Writes only number and icon_path on rows whose list_name matches; renaming goes
            // through updateName.
            mDbManager.update(MusicListEntity.class, WhereBuilder.b("list_name", "=", musicListEntity.listName),
                    new KeyValue("number", musicListEntity.number),
                    new KeyValue("icon_path", musicListEntity.iconPath));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }

    public void updateName(String oldListName, String newListName)
    {
        try
        {
            // Renames by rewriting list_name on every row that currently carries oldListName.
            mDbManager.update(MusicListEntity.class, WhereBuilder.b("list_name", "=", oldListName), new KeyValue("list_name", newListName));
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
    }

    public List<MusicListEntity> queryAll()
    {
        // Returns null, not an empty list, when the DbManager is missing or the query fails, so
        // callers check for null.
        List<MusicListEntity> musicListEntities = null;
        if (mDbManager != null)
        {
            try
            {
                musicListEntities = mDbManager.findAll(MusicListEntity.class);
            }
            catch (DbException e)
            {
                e.printStackTrace();
            }
        }

        return musicListEntities;
    }

    /**
     * 判断是否存在指定的数据
     */
    public boolean exists(MusicListEntity musicListEntity)
    {
        // Returns false for a null or empty table; otherwise equality follows
        // MusicListEntity.equals.
        List<MusicListEntity> musicListEntities = queryAll();
        if (musicListEntities != null && musicListEntities.size() > 0)
        {
            return musicListEntities.contains(musicListEntity);
        }
        return false;
    }
}
