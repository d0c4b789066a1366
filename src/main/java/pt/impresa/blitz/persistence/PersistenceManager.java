/*
 * The single app-wide source of ORMLite DAOs, each taken from the one ApplicationOpenHelper passed
 * in. Model classes such as Subscription reach their tables through these getters. All DAOs share
 * the helper's connection source, so they read and write the same database.
 */
package pt.impresa.blitz.persistence;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.model.Article;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.model.OtherFolioPart;
import pt.impresa.blitz.model.Section;
import pt.impresa.blitz.model.Subscription;

/**
 * Hands out the DAOs of the app's database.
 */
@Singleton
public class PersistenceManager {

    private final ApplicationOpenHelper _openHelper;

    @Inject
    public PersistenceManager(ApplicationOpenHelper openHelper) {
        _openHelper = openHelper;
    }

    /**
     * Each getter asks the helper again, and a SQLException from building the DAO passes to the
     * caller.
     */
    public Dao<Folio, String> getFolioDao() throws SQLException {
        return _openHelper.getDao(Folio.class);
    }

    public Dao<Article, String> getArticleDao() throws SQLException {
        return _openHelper.getDao(Article.class);
    }

    public Dao<Section, String> getSectionDao() throws SQLException {
        return _openHelper.getDao(Section.class);
    }

    public Dao<OtherFolioPart, String> getOtherFolioPartDao() throws SQLException {
        return _openHelper.getDao(OtherFolioPart.class);
    }

    public Dao<Subscription, String> getSubscriptionDao() throws SQLException {
        return _openHelper.getDao(Subscription.class);
    }
}
