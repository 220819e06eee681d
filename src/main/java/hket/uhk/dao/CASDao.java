/*
 * Login and registration calls to a separate CAS service. Each call posts two form values and maps
 * the reply into this object. It does not extend BaseDao, so it has no success flag or message;
 * the outcome is carried by status.
 */
package hket.uhk.dao;

import android.content.Context;
import android.util.Pair;

import hket.uhk.R;
import hket.uhk.model.HTTPMethod;
import hket.uhk.service.ApiService;

import java.util.ArrayList;
import java.util.List;

public class CASDao {

    private final int uk_id;
    private final String status;
    private final String uhk_encoded_id;
    private final String name;

    public CASDao(int uk_id, String status, String uhk_encoded_id, String name) {
        this.uk_id = uk_id;
        this.status = status;
        this.uhk_encoded_id = uhk_encoded_id;
        this.name = name;
    }

    public int getId() {
        return uk_id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The token is the encoded ID from the reply, not the numeric ID returned by getId.
     */
    public String getToken() {
        return uhk_encoded_id;
    }

    public String getUserName() {
        return name;
    }

    public static CASDao login(ApiService service, Context context, String param_1, String param_2) {
        List<Pair<String, String>> params = new ArrayList<>();
        Pair<String, String> param = new Pair<>("param_1", param_1);
        params.add(param);
        param = new Pair<>("param_2", param_2);
        params.add(param);

        // This overload takes a base URL resource as well as the path, so the request is built on
        // the CAS base URL.
        return service.getObject(
                context,
                context.getString(R.string.cas_base_url),
                context.getString(R.string.cas_login),
                params,
                HTTPMethod.POST,
                CASDao.class);
    }

    /**
     * Same request as login; only the endpoint string resource differs.
     */
    public static CASDao register(ApiService service, Context context, String param_1, String param_2) {
        List<Pair<String, String>> params = new ArrayList<>();
        Pair<String, String> param = new Pair<>("param_1", param_1);
        params.add(param);
        param = new Pair<>("param_2", param_2);
        params.add(param);

        return service.getObject(
                context,
                context.getString(R.string.cas_base_url),
                context.getString(R.string.cas_register),
                params,
                HTTPMethod.POST,
                CASDao.class);
    }
}
