/*
 * Response type carrying only BaseDao's shared fields, with or without a total.
 */
package hket.uhk.dao;

public class MemberDao extends BaseDao {


    protected MemberDao(int success, String message) {
        super(success, message);
    }
    protected MemberDao(int success, String message, int total) {
        super(success, message, total);
    }
}
