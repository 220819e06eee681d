// Stands in for the sign-in service (cas_base_url): cas_register and cas_login. param_1 is
// decrypted with the app's own key setting; members are kept in memory, known by their token.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class SignIn {
    private final SecretKeySpec key;
    /** email -> {id, password, name, token} */
    private final Map<String, String[]> members = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();

    SignIn(String key) {
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    Map<String, Object> answer(String job, Map<String, String> p) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        String[] fields = new String(cipher.doFinal(Base64.getDecoder().decode(p.get("param_1"))), StandardCharsets.UTF_8).split("\\|\\|", -1);
        String[] member = members.get(fields[0]);
        if ("cas_register".equals(job)) {
            if (member != null) return Content.m("status", "duplicate_email");
            member = new String[]{String.valueOf(members.size() + 1), fields[1], fields[2], UUID.randomUUID().toString().replace("-", "")};
            members.put(fields[0], member);
            tokens.add(member[3]);
            return reply("register_success", member);
        }
        if ("cas_login".equals(job)) {
            return member != null && member[1].equals(fields[1]) ? reply("login_success", member) : Content.m("status", "login_fail");
        }
        return null;
    }

    boolean knows(String token) {
        return tokens.contains(token);
    }

    private static Map<String, Object> reply(String status, String[] member) {
        return Content.m("status", status, "uk_id", Integer.parseInt(member[0]), "name", member[2], "uhk_encoded_id", member[3]);
    }
}
