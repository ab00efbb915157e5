/*
 * Static gateway to the greenDAO session: initDatabase must run before any other method, because
 * daoSession stays null until then. The member-related save methods each clear their table and
 * then insert, so the table ends with exactly the given rows, and a null argument leaves it empty.
 * Chat messages instead accumulate, one row per ciId, and are read back per chat in ciId order.
 */
package net.valterio.elife.db;

import android.content.Context;

import com.privilor.myproject.db.ChatInfoDao;
import com.privilor.myproject.db.DaoMaster;
import com.privilor.myproject.db.DaoSession;
import com.privilor.myproject.db.MemberBaseInfoDao;
import com.privilor.myproject.db.MemberDao;
import com.privilor.myproject.db.MemberLookingForDao;
import com.privilor.myproject.db.MemberNumbersDao;

import java.util.List;

import net.valterio.elife.bean.ChatInfo;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.MemberBaseInfo;
import net.valterio.elife.bean.MemberLookingFor;
import net.valterio.elife.bean.MemberNumbers;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The local database. The signed-in member, their numbers, base infos and looking-for list are
 * each kept as the only rows of their table: saving replaces what was stored, and deleting empties
 * the table. Chat messages are kept per chat.
 */
public class GreenDaoHelper {

    /**
     * File name of the database inside the app's database directory.
     */
    private static final String DB_NAME = "elife.db";

    private static DaoSession daoSession;

    /**
     * Opens (and creates on first use) the database. App calls this in onCreate. MemberManager
     * keeps the in-memory copies, so every query here reads the stored rows afresh (no identity
     * scope).
     */
    public static void initDatabase(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
    }

    /**
     * Returns the stored member, or null when none is stored.
     */
    public static Member queryMember() {
        List<Member> members = daoSession.getMemberDao().loadAll();
        // If more than one row were ever stored, the first row loadAll returns wins.
        return members.isEmpty() ? null : members.get(0);
    }

    public static void saveMember(Member member) {
        MemberDao dao = daoSession.getMemberDao();
        // Clearing first is what keeps a single row: insertOrReplace alone would leave an old
        // member whose key differs from the new one.
        dao.deleteAll();
        // Passing null therefore works like deleteMember.
        if (member != null) {
            dao.insertOrReplace(member);
        }
    }

    public static void deleteMember() {
        daoSession.getMemberDao().deleteAll();
    }

    public static MemberNumbers queryMemberNumbers() {
        List<MemberNumbers> numbers = daoSession.getMemberNumbersDao().loadAll();
        return numbers.isEmpty() ? null : numbers.get(0);
    }

    public static void saveMemberNumbers(MemberNumbers numbers) {
        MemberNumbersDao dao = daoSession.getMemberNumbersDao();
        dao.deleteAll();
        if (numbers != null) {
            dao.insertOrReplace(numbers);
        }
    }

    public static void deleteMemberNumbers() {
        daoSession.getMemberNumbersDao().deleteAll();
    }

    public static void saveMemberBaseInfos(List<MemberBaseInfo> memberBaseInfos) {
        MemberBaseInfoDao dao = daoSession.getMemberBaseInfoDao();
        dao.deleteAll();
        if (memberBaseInfos != null) {
            // The list goes in as one transaction; an empty list leaves the table empty.
            dao.insertOrReplaceInTx(memberBaseInfos);
        }
    }

    public static void deleteMemberBaseInfos() {
        daoSession.getMemberBaseInfoDao().deleteAll();
    }

    public static void saveMemberLookingForList(List<MemberLookingFor> lookingForList) {
        MemberLookingForDao dao = daoSession.getMemberLookingForDao();
        dao.deleteAll();
        if (lookingForList != null) {
            dao.insertOrReplaceInTx(lookingForList);
        }
    }

    public static void deleteMemberLookingFor() {
        daoSession.getMemberLookingForDao().deleteAll();
    }

    /**
     * The stored messages of one chat, oldest first (by the server's message id).
     */
    public static List<ChatInfo> queryChatInfos(Long chatId) {
        return daoSession.getChatInfoDao().queryBuilder()
                .where(ChatInfoDao.Properties.ChatId.eq(chatId))
                .orderAsc(ChatInfoDao.Properties.CiId)
                .list();
    }

    /**
     * Stores one message; a message with a ciId already stored replaces that row.
     */
    public static void insertChatInfo(ChatInfo chatInfo) {
        daoSession.getChatInfoDao().insertOrReplace(chatInfo);
    }

    /**
     * Stores the messages in one transaction, then calls listener.onSuccess(chatInfos) on the
     * calling thread.
     */
    public static void insertChatInfos(List<ChatInfo> chatInfos, OnSaveFinishListener listener) {
        // Rows that share a ciId are replaced, so saving the same messages twice does not
        // duplicate them.
        daoSession.getChatInfoDao().insertOrReplaceInTx(chatInfos);
        // The listener is called unconditionally, so it must not be null; it gets back the same
        // list object that was saved.
        listener.onSuccess(chatInfos);
    }

    /**
     * Callback for insertChatInfos; result is the saved list, typed as Object.
     */
    public interface OnSaveFinishListener {
        void onSuccess(Object result);
    }
}
