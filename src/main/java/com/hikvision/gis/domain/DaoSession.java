/*
 * Creates one DAO for each area table, starting from the master's configs, and hands them out. The
 * constructor clones each DaoConfig, sets up the requested identity scope on the copy, builds the
 * DAO bound to this session and registers it by entity class. The map must hold all four DAO
 * classes; if one is missing, get returns null and the clone call throws.
 */
package com.hikvision.gis.domain;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session on the area database, handing out one DAO per table.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cityDaoConfig;
    private final DaoConfig countyDaoConfig;
    private final DaoConfig provinceDaoConfig;
    private final DaoConfig streetDaoConfig;

    private final CityDao cityDao;
    private final CountyDao countyDao;
    private final ProvinceDao provinceDao;
    private final StreetDao streetDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session, apart
        // from the master's shared config.
        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        countyDaoConfig = daoConfigMap.get(CountyDao.class).clone();
        countyDaoConfig.initIdentityScope(type);

        provinceDaoConfig = daoConfigMap.get(ProvinceDao.class).clone();
        provinceDaoConfig.initIdentityScope(type);

        streetDaoConfig = daoConfigMap.get(StreetDao.class).clone();
        streetDaoConfig.initIdentityScope(type);

        cityDao = new CityDao(cityDaoConfig, this);
        countyDao = new CountyDao(countyDaoConfig, this);
        provinceDao = new ProvinceDao(provinceDaoConfig, this);
        streetDao = new StreetDao(streetDaoConfig, this);

        // Registering by entity class lets inherited generic calls such as insert(entity) find the
        // right DAO.
        registerDao(City.class, cityDao);
        registerDao(County.class, countyDao);
        registerDao(Province.class, provinceDao);
        registerDao(Street.class, streetDao);
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public CountyDao getCountyDao() {
        return countyDao;
    }

    public ProvinceDao getProvinceDao() {
        return provinceDao;
    }

    public StreetDao getStreetDao() {
        return streetDao;
    }
}
