/*
 * Keeps the member's data in memory and mirrors each change into the local database through
 * GreenDaoHelper, with one shared instance reached through getInstance. Member and numbers load
 * lazily: a getter returns the cached object, or queries the database while the field is null.
 * Setters write the field first and then the database, and updateFromResponse feeds all four parts
 * of a response through them. clearAll wipes both memory and the stored rows.
 */
package net.valterio.elife.utils;

import java.util.List;

import net.valterio.elife.api.response.MemberBaseInfoRESP;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.MemberBaseInfo;
import net.valterio.elife.bean.MemberLookingFor;
import net.valterio.elife.bean.MemberNumbers;
import net.valterio.elife.db.GreenDaoHelper;

public class MemberManager {

    public static MemberManager instance;
    public List<MemberBaseInfo> memberBaseInfos;
    public List<MemberLookingFor> lookingForList;
    public Member member;
    public MemberNumbers numbers;

    public MemberManager() {
        member = null;
    }

    /**
     * The outer test skips the lock once the instance exists; the inner test keeps two threads
     * that both saw null from each creating one.
     */
    public static MemberManager getInstance() {
        if (instance == null) {
            synchronized (MemberManager.class) {
                if (instance == null)
                    instance = new MemberManager();
            }
        }
        return instance;
    }

    /**
     * If the database holds no member, loadMember leaves the field null, so every later call
     * queries again.
     */
    public Member getMember() {
        if (member == null) {
            return loadMember();
        }
        return member;
    }

    public final Member loadMember() {
        member = GreenDaoHelper.queryMember();
        return member;
    }

    public MemberNumbers getNumbers() {
        if (numbers == null) {
            return loadNumbers();
        }
        return numbers;
    }

    public final MemberNumbers loadNumbers() {
        numbers = GreenDaoHelper.queryMemberNumbers();
        return numbers;
    }

    public final void clearMemberDb() {
        GreenDaoHelper.deleteMember();
    }
    public final void clearBaseInfosDb() {
        GreenDaoHelper.deleteMemberBaseInfos();
    }

    public final void clearLookingForDb() {
        GreenDaoHelper.deleteMemberLookingFor();
    }

    public void clearNumbers() {
        numbers = null;
        clearNumbersDb();
    }

    public final void clearNumbersDb() {
        GreenDaoHelper.deleteMemberNumbers();
    }

    //清除内存及Db中存储的会员信息
    public void clearAll() {
        member = null;
        clearMemberDb();

        // This class has no lazy loader for base infos or the looking-for list, so after clearing
        // they stay null until their setters or updateFromResponse run.
        memberBaseInfos = null;
        clearBaseInfosDb();

        lookingForList = null;
        clearLookingForDb();

        numbers = null;
        // clearNumbers sets the field to null again and deletes the stored numbers, so the line
        // above only repeats part of it.
        clearNumbers();
    }

    public void setMember(Member member) {
        this.member = member;
        saveMemberDb(member);
    }

    public void updateFromResponse(MemberBaseInfoRESP memberBaseInfoRESP) {
        // A response without a result object throws NullPointerException before anything is saved.
        MemberBaseInfoRESP.ResultObject resultObject = memberBaseInfoRESP.getResultObject();

        setMember(resultObject.getMember());
        setNumbers(resultObject.getNumbers());
        setMemberBaseInfos(resultObject.getMemberBaseInfos());
        setLookingForList(resultObject.getMemberLookingForList());
    }

    public void setMemberBaseInfos(List<MemberBaseInfo> memberBaseInfos) {
        this.memberBaseInfos = memberBaseInfos;
        saveBaseInfosDb(memberBaseInfos);
    }

    public final void saveBaseInfosDb(List<MemberBaseInfo> memberBaseInfos) {
        GreenDaoHelper.saveMemberBaseInfos(memberBaseInfos);
    }

    public final void saveMemberDb(Member member) {
        GreenDaoHelper.saveMember(member);
    }

    public void setLookingForList(List<MemberLookingFor> lookingForList) {
        this.lookingForList = lookingForList;
        saveLookingForListDb(lookingForList);
    }

    public final void saveLookingForListDb(List<MemberLookingFor> lookingForList) {
        GreenDaoHelper.saveMemberLookingForList(lookingForList);
    }

    public void setNumbers(MemberNumbers numbers) {
        this.numbers = numbers;
        saveNumbersDb(numbers);
    }

    public final void saveNumbersDb(MemberNumbers numbers) {
        GreenDaoHelper.saveMemberNumbers(numbers);
    }
}
