/*
 * Builds one set of DAOs tied to a single database and identity scope. The constructor copies each
 * registered DaoConfig from DaoMaster, gives the copy the requested scope, creates the DAO with it
 * and maps the entity class to that DAO, so the inherited generic methods can find it. The getters
 * return the same DAO instances for the whole life of the session.
 */
package com.privilor.myproject.db;

import java.util.Map;

import net.valterio.elife.bean.ChatInfo;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.MemberBaseInfo;
import net.valterio.elife.bean.MemberLikesMatch;
import net.valterio.elife.bean.MemberLookingFor;
import net.valterio.elife.bean.MemberNumbers;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each session keeps its own config copies, so objects cached by one session are not seen by
     * another built from the same map.
     */
    private final DaoConfig memberDaoConfig;
    private final DaoConfig memberLikesMatchDaoConfig;
    private final DaoConfig memberNumbersDaoConfig;
    private final DaoConfig memberBaseInfoDaoConfig;
    private final DaoConfig memberLookingForDaoConfig;
    private final DaoConfig chatInfoDaoConfig;

    private final MemberDao memberDao;
    private final MemberLikesMatchDao memberLikesMatchDao;
    private final MemberNumbersDao memberNumbersDao;
    private final MemberBaseInfoDao memberBaseInfoDao;
    private final MemberLookingForDao memberLookingForDao;
    private final ChatInfoDao chatInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope leaves DaoMaster's template config unscoped, so each
        // session starts with an empty cache; with IdentityScopeType.None nothing is cached.
        memberDaoConfig = daoConfigMap.get(MemberDao.class).clone();
        memberDaoConfig.initIdentityScope(type);

        memberLikesMatchDaoConfig = daoConfigMap.get(MemberLikesMatchDao.class).clone();
        memberLikesMatchDaoConfig.initIdentityScope(type);

        memberNumbersDaoConfig = daoConfigMap.get(MemberNumbersDao.class).clone();
        memberNumbersDaoConfig.initIdentityScope(type);

        memberBaseInfoDaoConfig = daoConfigMap.get(MemberBaseInfoDao.class).clone();
        memberBaseInfoDaoConfig.initIdentityScope(type);

        memberLookingForDaoConfig = daoConfigMap.get(MemberLookingForDao.class).clone();
        memberLookingForDaoConfig.initIdentityScope(type);

        chatInfoDaoConfig = daoConfigMap.get(ChatInfoDao.class).clone();
        chatInfoDaoConfig.initIdentityScope(type);

        // The configs must be scoped before this point, because each DAO constructor receives its
        // config.
        memberDao = new MemberDao(memberDaoConfig, this);
        memberLikesMatchDao = new MemberLikesMatchDao(memberLikesMatchDaoConfig, this);
        memberNumbersDao = new MemberNumbersDao(memberNumbersDaoConfig, this);
        memberBaseInfoDao = new MemberBaseInfoDao(memberBaseInfoDaoConfig, this);
        memberLookingForDao = new MemberLookingForDao(memberLookingForDaoConfig, this);
        chatInfoDao = new ChatInfoDao(chatInfoDaoConfig, this);

        // Maps each entity class to its DAO, so calls that take only an entity or a class, such as
        // insert or load, reach the right table.
        registerDao(Member.class, memberDao);
        registerDao(MemberLikesMatch.class, memberLikesMatchDao);
        registerDao(MemberNumbers.class, memberNumbersDao);
        registerDao(MemberBaseInfo.class, memberBaseInfoDao);
        registerDao(MemberLookingFor.class, memberLookingForDao);
        registerDao(ChatInfo.class, chatInfoDao);
    }

    public MemberDao getMemberDao() {
        return memberDao;
    }

    public MemberNumbersDao getMemberNumbersDao() {
        return memberNumbersDao;
    }

    public MemberBaseInfoDao getMemberBaseInfoDao() {
        return memberBaseInfoDao;
    }

    public MemberLookingForDao getMemberLookingForDao() {
        return memberLookingForDao;
    }

    public ChatInfoDao getChatInfoDao() {
        return chatInfoDao;
    }

}
