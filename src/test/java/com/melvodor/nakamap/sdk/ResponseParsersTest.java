/*
 * Feeds JSON text straight to the parsers in ResponseParsers, with no network. The tests pin how
 * the parsers read success flags, error keys, missing bodies, numeric fields and mixed arrays.
 */
package com.melvodor.nakamap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the parsers apply to the API's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParsersTest {

    private static Object parse(ResponseParsers.ResponseParser parser, String json) throws Exception {
        // A null string is passed on as a null body. Text starting with "[" is parsed as a
        // JSONArray, anything else as a JSONObject.
        return parser.parse(json == null ? null : json.startsWith("[") ? new JSONArray(json) : new JSONObject(json));
    }

    @Test
    public void onlyTheString1IsSuccessAndAnErrorKeyGivesNoResult() throws Exception {
        ResponseParsers.ResponseParser lock = ResponseParsers.LockParser.getInstance();
        assertTrue(((ResponseParsers.LockResult) parse(lock, "{\"success\":\"1\"}")).success);
        // The number 1 counts as success like the string "1", while true does not. So the value's
        // string form is compared with "1": 1 gives "1", but true gives "true".
        assertTrue(((ResponseParsers.LockResult) parse(lock, "{\"success\":1}")).success);
        assertFalse(((ResponseParsers.LockResult) parse(lock, "{\"success\":true}")).success);
        assertFalse(((ResponseParsers.LockResult) parse(lock, "{}")).success);
        // With no body, LockParser still returns a result, with success false.
        assertFalse(((ResponseParsers.LockResult) parse(lock, null)).success);
        // An error key wins over a success flag: the whole result is null.
        assertNull(parse(lock, "{\"error\":[\"no\"],\"success\":\"1\"}"));
        // A missing body is no result for these, unlike LockParser.
        assertNull(parse(ResponseParsers.VisibleParser.getInstance(), null));
        assertNull(parse(ResponseParsers.InviteParser.getInstance(), null));
        assertFalse(((ResponseParsers.MuteResult) parse(ResponseParsers.MuteParser.getInstance(), null)).success);
        // Even an empty error array counts as an error, so the key's presence alone decides.
        assertNull(parse(ResponseParsers.SettingParser.getInstance(), "{\"error\":[]}"));
    }

    @Test
    public void objectRepliesGiveTheirValuesOrNullOnError() throws Exception {
        ResponseParsers.MemberResult member = (ResponseParsers.MemberResult) parse(ResponseParsers.MemberParser.getInstance(),
                "{\"uid\":\"u1\",\"name\":\"n\",\"token\":\"t\",\"contact_id\":3}");
        assertEquals("t", member.user.token);
        // contact_id is read as a long. A missing latitude becomes NaN rather than 0, so absent
        // coordinates can be told from zero.
        assertEquals(3L, member.user.contactId);
        assertTrue(Float.isNaN(member.user.latitude));
        assertNull(parse(ResponseParsers.MemberParser.getInstance(), "{\"error\":[\"x\"]}"));
        assertNull(parse(ResponseParsers.TermsParser.getInstance(), "{\"error\":[\"x\"]}"));
        ResponseParsers.StampResult group = (ResponseParsers.StampResult) parse(ResponseParsers.StampParser.getInstance(),
                "{\"uid\":\"g1\",\"members\":[{\"uid\":\"u1\"},2],\"members_count\":5,\"members_next_cursor\":\"1\"}");
        // Of the two members, the number 2 is not an object and is dropped, leaving one user.
        assertEquals(1, group.group.members.size());
        // memberCount comes from members_count (5), not from the list's size (1).
        assertEquals(5, group.stamps.memberCount);
        // hasMore is set from members_next_cursor.
        assertTrue(group.group.hasMore);
        assertEquals("g1", GroupDetailConverter.convert(group.group).getUid());
    }

    @Test
    public void arraysKeepTheirObjectsAndBindErrorsAreListed() throws Exception {
        ResponseParsers.GroupListResult list = (ResponseParsers.GroupListResult) parse(ResponseParsers.GroupListParser.getInstance(),
                "[{\"groups\":[{\"uid\":\"g1\"},{\"uid\":\"g2\"}]},3]");
        // The top-level array [object, 3] keeps only its one object; that object's own "groups"
        // list holds two entries.
        assertEquals(1, list.group.size());
        assertEquals(2, ((GroupListValue) list.group.get(0)).groups.size());
        ResponseParsers.BindResult bind = (ResponseParsers.BindResult) parse(ResponseParsers.BindParser.getInstance(),
                "{\"error\":[\"a\",42]}");
        // Error entries are turned into strings, so 42 becomes "42". bindToken is "" when the
        // reply carries none.
        assertEquals(Arrays.asList("a", "42"), bind.errors);
        assertEquals("", bind.bindToken);
    }
}
