package com.ixrevan.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkhost.backend.BackendServer;

/**
 * JSON maps, and the encryption of requests and answers against the backend's keys.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {
    @Test
    @SuppressWarnings("unchecked")
    public void jsonToMapNestsObjectsAsMaps() {
        Map<String, Object> map = JsonUtil.jsonToMap("{\"code\":0,\"data\":{\"type\":\"1\",\"urls\":[\"a\",{\"b\":2}]},\"none\":null}");
        assertEquals(0, map.get("code"));
        Map<String, Object> data = (Map<String, Object>) map.get("data");
        assertEquals("1", data.get("type"));
        List<Object> urls = (List<Object>) data.get("urls");
        assertEquals("a", urls.get(0));
        assertEquals(2, ((Map<String, Object>) urls.get(1)).get("b"));
        assertNull(map.get("none"));
    }

    @Test
    public void jsonToMapGivesNullForBadText() {
        assertNull(JsonUtil.jsonToMap(""));
        assertNull(JsonUtil.jsonToMap(null));
        assertNull(JsonUtil.jsonToMap("not json"));
        assertNull(JsonUtil.jsonToMap("[1,2]"));
    }

    @Test
    public void requestEncryptedInBlocksDecryptsWithTheBackendKey() throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("device_id", "0123456789abcdef0123456789abcdef");
        params.put("deviceinfo", "一个比一个 RSA 块更长的请求");
        params.put("roles", Arrays.asList("a", "b"));
        params.put("timestamp", 1700000000000L);
        String json = JsonUtil.getJsonFromMap(params).toString();
        assert json.getBytes("UTF-8").length > 117 : "the request must need more than one block";

        Map<String, Object> back = JsonUtil.jsonToMap(BackendServer.decrypt(RSAUtilClient.encrypt(json)));
        assertEquals(params.get("device_id"), back.get("device_id"));
        assertEquals(params.get("deviceinfo"), back.get("deviceinfo"));
        assertEquals(params.get("roles"), back.get("roles"));
        assertEquals(1700000000000L, ((Number) back.get("timestamp")).longValue());
    }

    @Test
    public void answerEncryptedByTheBackendDecodes() throws Exception {
        String answer = "{\"code\":0,\"msg\":\"成功\",\"data\":\"\"}";
        assertEquals(answer, AESUtilClient.decode(BackendServer.encrypt(answer)));
    }
}
