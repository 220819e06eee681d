/*
 * Base for search responses that carry a total count and a list of result cards.
 */
package hket.uhk.dao;

import hket.uhk.model.Card;

import java.util.List;

public abstract class BaseSearchDao extends BaseDao {

    protected BaseSearchDao(int success, String message, int total) {
        super(success, message, total);
    }

    public abstract List<? extends Card> getResultList();
}
