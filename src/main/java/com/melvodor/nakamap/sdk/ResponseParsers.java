/*
 * Turns decoded API response bodies into small immutable result holders, pairing a parser class
 * with a result class for each response shape. Each parser is an eagerly created singleton with a
 * private constructor, reached through getInstance, and keeps no per-call state, so one instance
 * is reused across requests. A caller passes parse the decoded body, usually a JSONObject and for
 * GroupListParser a JSONArray, then casts the returned Object to the matching result class. Most
 * parsers return null when the body has an "error" key, and boolean results are true only when
 * "success" reads as the string "1". Parsers differ on a null body: some return a false result,
 * some return null, and others call methods on it directly, so each caller must know which kind it
 * uses.
 */
package com.melvodor.nakamap.sdk;

import android.text.TextUtils;

import com.melvodor.libnakamap.value.GroupDetailValue;
import com.melvodor.libnakamap.value.StampValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParsers {
    /**
     * APIレスポンスをパースする。
     */
    public interface ResponseParser {
        /**
         * data is the already decoded body. Implementations cast it without checking its type, so
         * a body of the wrong JSON kind throws ClassCastException rather than returning null. The
         * declared return type is Object, so the caller picks the result class by knowing which
         * parser it called.
         */
        Object parse(Object data);
    }

    /**
     * Holds the Account that MemberParser builds from the whole response object.
     */
    public static final class MemberResult {
        public final Account user;

        public MemberResult(final Account user) {
            this.user = user;
        }

    }

    public static final class MemberParser implements ResponseParser {
        /**
         * Created when the class loads. The parser has no other fields, so handing out this single
         * instance shares no mutable state between calls.
         */
        private static final MemberParser INSTANCE = new MemberParser();

        /**
         * A private constructor leaves getInstance as the only way to obtain a parser.
         */
        private MemberParser() {
        }

        public static final MemberParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            // There is no null check, so a null body fails on the has call below instead of
            // yielding null.
            final JSONObject json = (JSONObject) data;
            // Only the presence of the "error" key matters, not its value, so {"error":""} still
            // gives null. Otherwise the entire object, not a nested field, goes to the Account
            // constructor.
            return json.has("error") ? null : new MemberResult(new Account(json));
        }
    }

    /**
     * Both fields are filled from top-level keys of the response by UserNameParser.
     */
    public static final class NameResult {
        public final String name;
        public final String uid;

        public NameResult(final String name, final String uid) {
            this.name = name;
            this.uid = uid;
        }

    }

    public static final class UserNameParser implements ResponseParser {
        private static final UserNameParser INSTANCE = new UserNameParser();

        private UserNameParser() {
        }

        public static UserNameParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Like MemberParser, this checks for the key only and needs a non-null body.
            if (json.has("error")) {
                return null;
            }
            // null is passed as the fallback, so name and uid can reach NameResult as null and
            // readers must allow for that.
            final String name = JsonUtil.getString(json, "name", null);
            final String uid = JsonUtil.getString(json, "uid", null);
            return new NameResult(name, uid);
        }
    }

    /**
     * Wraps the GroupInfoValue that ChatItemParser builds from the whole body.
     */
    public static final class ChatItemResult {
        public final GroupInfoValue chatItem;

        public ChatItemResult(final GroupInfoValue chatItem) {
            this.chatItem = chatItem;
        }

    }

    public static final class ChatItemParser implements ResponseParser {
        private static final ChatItemParser INSTANCE = new ChatItemParser();

        private ChatItemParser() {
        }

        public static ChatItemParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // The full response object goes to GroupInfoValue, with no nested key picked out
            // first.
            return json.has("error") ? null : new ChatItemResult(new GroupInfoValue(json));
        }
    }

    /**
     * Despite the field name, this holds one GroupInfoValue built from the whole body, not a list.
     */
    public static final class ListResult {
        public final GroupInfoValue messages;

        public ListResult(final GroupInfoValue messages) {
            this.messages = messages;
        }

    }

    public static final class ListParser implements ResponseParser {
        private static final ListParser INSTANCE = new ListParser();

        private ListParser() {
        }

        public static ListParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // An "error" key of any value means null; a null body is not handled here and fails on
            // this call.
            if (json.has("error")) {
                return null;
            } else {
                return new ListResult(new GroupInfoValue(json));
            }
        }
    }

    /**
     * Carries one GroupInfoValue under two field names.
     */
    public static final class StampResult {
        public final GroupInfoValue stamps;
        /**
         * The same group as stamps, under the name the group screens read.
         */
        public final GroupInfoValue group;

        public StampResult(final GroupInfoValue stamps) {
            this.stamps = stamps;
            // Both fields hold the same reference, so stamps == group is true, and whichever one a
            // reader uses sees the same object.
            this.group = stamps;
        }

    }

    public static final class StampParser implements ResponseParser {
        private static final StampParser INSTANCE = new StampParser();

        private StampParser() {
        }

        public static StampParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Same contract as ListParser: a non-null body is required, and "error" yields null.
            if (json.has("error")) {
                return null;
            } else {
                return new StampResult(new GroupInfoValue(json));
            }
        }
    }

    /**
     * Wraps a MemberValue built by ShopParser from the whole response.
     */
    public static final class ShopResult {
        public final MemberValue shop;

        public ShopResult(final MemberValue shop) {
            this.shop = shop;
        }

    }

    public static final class ShopParser implements ResponseParser {
        private static final ShopParser INSTANCE = new ShopParser();

        private ShopParser() {
        }

        public static ShopParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Requires a non-null body; "error" present gives null, otherwise the object goes to
            // MemberValue unchanged.
            if (json.has("error")) {
                return null;
            } else {
                return new ShopResult(new MemberValue(json));
            }
        }
    }

    /**
     * success is false both when the body was null and when "success" was missing or not "1", so
     * false alone does not tell these cases apart.
     */
    public static final class ReportResult {
        public final boolean success;

        public ReportResult(final boolean success) {
            this.success = success;
        }

    }

    /**
     * dataがnullのときはfalse、エラー時はnullを返す。
     */
    public static final class ReportParser implements ResponseParser {
        private static final ReportParser INSTANCE = new ReportParser();

        private ReportParser() {
        }

        public static ReportParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // The null test must come before has, because calling has on a null body would throw.
            // Here a null body gives a false result rather than null.
            if (json == null) {
                return new ReportResult(false);
            } else {
                // An error response returns null, which differs from the false result above, so
                // callers can tell an error body from an empty one.
                if (json.has("error")) {
                    return null;
                }
                // Defaulting to "0" makes a missing key read as failure. For example {"success":1}
                // gives "1" and true, {"success":"ok"} gives false, and {} gives "0" and false.
                final String success = json.optString("success", "0");
                return new ReportResult("1".equals(success));
            }
        }
    }

    /**
     * Holds the flag read by VisibleParser; a VisibleResult exists only for a non-null body
     * without "error".
     */
    public static final class VisibleResult {
        public final boolean success;

        public VisibleResult(final boolean success) {
            this.success = success;
        }

    }

    /**
     * dataがnullまたはエラー時はnullを返す。
     */
    public static final class VisibleParser implements ResponseParser {
        private static final VisibleParser INSTANCE = new VisibleParser();

        private VisibleParser() {
        }

        public static VisibleParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Unlike ReportParser, a null body returns null here, so null from this parser covers
            // both a missing body and an error response.
            if (json == null) {
                return null;
            } else {
                if (json.has("error")) {
                    return null;
                }
                // A missing "success" falls back to "0" and yields false; only the exact text "1"
                // yields true.
                final String success = json.optString("success", "0");
                return new VisibleResult("1".equals(success));
            }
        }
    }

    /**
     * Built only when ApplyParser saw a non-null body without an "error" key.
     */
    public static final class ApplyResult {
        public final boolean success;

        public ApplyResult(final boolean success) {
            this.success = success;
        }

    }

    public static final class ApplyParser implements ResponseParser {
        private static final ApplyParser INSTANCE = new ApplyParser();

        private ApplyParser() {
        }

        public static ApplyParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // One condition covers both failure cases: a null body and an error body both give
            // null, and the null test runs first so has is never called on null.
            if (json != null && !json.has("error")) {
                final String success = json.optString("success", "0");
                return new ApplyResult("1".equals(success));
            } else {
                return null;
            }
        }
    }

    /**
     * A false value here may come from a null body as well as from a "success" other than "1".
     */
    public static final class LockResult {
        public final boolean success;

        public LockResult(final boolean success) {
            this.success = success;
        }

    }

    public static final class LockParser implements ResponseParser {
        private static final LockParser INSTANCE = new LockParser();

        private LockParser() {
        }

        public static LockParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // A null body gives a false LockResult instead of null, matching ReportParser.
            if (json == null) {
                return new LockResult(false);
            } else {
                if (json.has("error")) {
                    return null;
                }

                // The optString fallback of "0" turns a missing key into false; {"success":"1"} is
                // the only shape that gives true.
                return new LockResult("1".equals(json.optString("success", "0")));
            }
        }
    }

    /**
     * Filled by BlockParser, which follows the same null, error and success rules as LockParser.
     */
    public static final class BlockResult {
        public final boolean success;

        public BlockResult(final boolean success) {
            this.success = success;
        }

    }

    public static final class BlockParser implements ResponseParser {
        private static final BlockParser INSTANCE = new BlockParser();

        private BlockParser() {
        }

        public static BlockParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Checked before has so a null body yields false instead of throwing.
            if (json == null) {
                return new BlockResult(false);
            } else {
                if (json.has("error")) {
                    return null;
                }
                // Any value other than the text "1", including "true" or "0", yields false.
                return new BlockResult("1".equals(json.optString("success", "0")));
            }
        }
    }

    public static final class GroupListResult {
        /**
         * The field starts as its own ArrayList and the constructor copies the given elements into
         * it, so later changes to the caller's list do not reach this result. The argument must be
         * non-null because addAll is called on it.
         */
        public final List group = new ArrayList();

        public GroupListResult(final List group) {
            this.group.addAll(group);
        }

    }

    /**
     * JSON配列の各要素をプライベートグループとしてパースする。
     */
    public static final class GroupListParser implements ResponseParser {
        private static final GroupListParser INSTANCE = new GroupListParser();

        private GroupListParser() {
        }

        public static GroupListParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            // The body is a top-level array here, so there is no "error" key to check, and a null
            // or non-array body fails on the cast or on length.
            final JSONArray json = (JSONArray) data;
            final List group = new ArrayList();
            // Length is read once before the loop; the loop does not change the array.
            final int length = json.length();
            for (int i = 0; i < length; i++) {
                // optJSONObject returns null for elements that are not objects, and those are
                // skipped. For example [{...}, "x", {...}] gives a list of two values in their
                // original order.
                final JSONObject dst = json.optJSONObject(i);
                if (dst != null) {
                    // Every element is built with the fixed second argument "private", whatever
                    // the element's own fields say.
                    group.add(new GroupListValue(dst, "private"));
                }
            }
            return new GroupListResult(group);
        }
    }

    /**
     * Filled by PinParser; false may mean a null body or a "success" that is not "1".
     */
    public static final class PinResult {
        public final boolean success;

        public PinResult(final boolean success) {
            this.success = success;
        }

    }

    public static final class PinParser implements ResponseParser {
        private static final PinParser INSTANCE = new PinParser();

        private PinParser() {
        }

        public static PinParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // A null body gives a false PinResult; the error check happens only after this.
            if (json == null) {
                return new PinResult(false);
            } else {
                if (json.has("error")) {
                    return null;
                }
                // A missing "success" becomes "0" and so reads as false.
                final String success = json.optString("success", "0");
                return new PinResult("1".equals(success));
            }
        }
    }

    /**
     * Built only for a non-null body without "error"; otherwise EnableParser returns null.
     */
    public static final class EnableResult {
        public final boolean success;

        public EnableResult(final boolean success) {
            this.success = success;
        }

    }

    public static final class EnableParser implements ResponseParser {
        private static final EnableParser INSTANCE = new EnableParser();

        private EnableParser() {
        }

        public static EnableParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // The || short-circuits, so has is only called on a non-null body; both failure cases
            // return null.
            if (json == null || json.has("error")) {
                return null;
            }
            final String success = json.optString("success", "0");
            return new EnableResult("1".equals(success));
        }
    }

    /**
     * Wraps a GroupDetailValue built from the whole body under the name badge.
     */
    public static final class BadgeResult {
        public final GroupDetailValue badge;

        public BadgeResult(final GroupDetailValue badge) {
            this.badge = badge;
        }

    }

    public static final class BadgeParser implements ResponseParser {
        private static final BadgeParser INSTANCE = new BadgeParser();

        private BadgeParser() {
        }

        public static BadgeParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // A non-null body is required; "error" present gives null.
            if (json.has("error")) {
                return null;
            } else {
                return new BadgeResult(new GroupDetailValue(json));
            }
        }
    }

    /**
     * Holds a GroupDetailValue under the name theme, built the same way as BadgeResult.
     */
    public static final class ThemeResult {
        public final GroupDetailValue theme;

        public ThemeResult(final GroupDetailValue theme) {
            this.theme = theme;
        }

    }

    public static final class ThemeParser implements ResponseParser {
        private static final ThemeParser INSTANCE = new ThemeParser();

        private ThemeParser() {
        }

        public static ThemeParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Same shape as BadgeParser: a check for the "error" key, then the whole object goes
            // to GroupDetailValue.
            if (json.has("error")) {
                return null;
            } else {
                return new ThemeResult(new GroupDetailValue(json));
            }
        }
    }

    /**
     * Holds a GroupDetailValue built from the full response.
     */
    public static final class GroupSummaryResult {
        public final GroupDetailValue group;

        public GroupSummaryResult(final GroupDetailValue group) {
            this.group = group;
        }

    }

    public static final class GroupSummaryParser implements ResponseParser {
        private static final GroupSummaryParser INSTANCE = new GroupSummaryParser();

        private GroupSummaryParser() {
        }

        public static GroupSummaryParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Requires a non-null body; "error" present gives null.
            if (json.has("error")) {
                return null;
            } else {
                return new GroupSummaryResult(new GroupDetailValue(json));
            }
        }
    }

    /**
     * wallpaper is never null when built by WallpaperParser, because of its "" fallback.
     */
    public static final class WallpaperResult {
        public final String wallpaper;

        public WallpaperResult(final String wallpaper) {
            this.wallpaper = wallpaper;
        }

    }

    public static final class WallpaperParser implements ResponseParser {
        private static final WallpaperParser INSTANCE = new WallpaperParser();

        private WallpaperParser() {
        }

        public static WallpaperParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // A missing "wallpaper" key becomes "", so callers test for an empty string rather
            // than null.
            return json.has("error") ? null : new WallpaperResult(json.optString("wallpaper", ""));
        }
    }

    /**
     * Holds the "success" flag read by UpdateParser.
     */
    public static final class UpdateResult {
        public final boolean success;

        public UpdateResult(final boolean success) {
            this.success = success;
        }

    }

    public static final class UpdateParser implements ResponseParser {
        private static final UpdateParser INSTANCE = new UpdateParser();

        private UpdateParser() {
        }

        public static UpdateParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Unlike LockParser there is no null check, so a null body throws here; "error" gives
            // null.
            if (json.has("error")) {
                return null;
            }
            // A missing "success" becomes "0" and yields false.
            final String success = json.optString("success", "0");
            return new UpdateResult("1".equals(success));
        }
    }

    /**
     * Holds a GroupDetailValue built from the whole response.
     */
    public static final class GroupMemberResult {
        public final GroupDetailValue group;

        public GroupMemberResult(final GroupDetailValue group) {
            this.group = group;
        }

    }

    public static final class GroupMemberParser implements ResponseParser {
        private static final GroupMemberParser INSTANCE = new GroupMemberParser();

        private GroupMemberParser() {
        }

        public static GroupMemberParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Same contract as GroupSummaryParser: a non-null body is required and "error" yields
            // null.
            if (json.has("error")) {
                return null;
            } else {
                return new GroupMemberResult(new GroupDetailValue(json));
            }
        }
    }

    /**
     * The constructor parameter is named info but is stored in the field group.
     */
    public static final class GroupInfoResult {
        public final GroupDetailValue group;

        public GroupInfoResult(final GroupDetailValue info) {
            group = info;
        }

    }


    public static final class GroupInfoParser implements ResponseParser {
        private static final GroupInfoParser INSTANCE = new GroupInfoParser();

        private GroupInfoParser() {
        }

        public static GroupInfoParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // "error" present gives null; otherwise the whole object becomes a GroupDetailValue.
            if (json.has("error")) {
                return null;
            } else {
                return new GroupInfoResult(new GroupDetailValue(json));
            }
        }
    }

    /**
     * Both a null body and an error body give null.
     */
    public static final class InviteParser implements ResponseParser {
        private static final InviteParser INSTANCE = new InviteParser();

        private InviteParser() {
        }

        public static InviteParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // The null test comes first in the &&, so has runs only on a non-null body.
            if (json != null && !json.has("error")) {
                // A missing key becomes "0" and yields an InviteResult of false.
                final String success = json.optString("success", "0");
                return new InviteResult("1".equals(success));
            } else {
                return null;
            }
        }
    }

    public static final class InviteResult {
        public final boolean success;

        public InviteResult(final boolean success) {
            this.success = success;
        }

    }

    /**
     * A null body gives a false DeleteResult instead of null.
     */
    public static final class DeleteParser implements ResponseParser {
        private static final DeleteParser INSTANCE = new DeleteParser();

        private DeleteParser() {
        }

        public static DeleteParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Checked before has, since has on null would throw.
            if (json == null) {
                return new DeleteResult(false);
            } else {
                if (json.has("error")) {
                    return null;
                }
                // The success rule matches the other flag parsers: only "1" is true, and a missing
                // key reads as "0".
                final String success = json.optString("success", "0");
                return new DeleteResult("1".equals(success));
            }
        }
    }

    public static final class DeleteResult {
        public final boolean success;

        public DeleteResult(final boolean success) {
            this.success = success;
        }

    }

    /**
     * A null body gives a false LeaveResult; an error body gives null.
     */
    public static final class LeaveParser implements ResponseParser {
        private static final LeaveParser INSTANCE = new LeaveParser();

        private LeaveParser() {
        }

        public static LeaveParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // This must precede the "error" check so that a null body never reaches has.
            if (json == null) {
                return new LeaveResult(false);
            } else {
                if (json.has("error")) {
                    return null;
                }
                final String success = json.optString("success", "0");
                return new LeaveResult("1".equals(success));
            }
        }
    }

    public static final class LeaveResult {
        public final boolean success;

        public LeaveResult(final boolean success) {
            this.success = success;
        }

    }

    /**
     * Both a null body and an error body give null rather than a false result.
     */
    public static final class JoinParser implements ResponseParser {
        private static final JoinParser INSTANCE = new JoinParser();

        private JoinParser() {
        }

        public static JoinParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Short-circuit evaluation keeps has from running on null.
            if (json != null && !json.has("error")) {
                final String success = json.optString("success", "0");
                return new JoinResult("1".equals(success));
            } else {
                return null;
            }
        }
    }

    public static final class JoinResult {
        public final boolean success;

        public JoinResult(final boolean success) {
            this.success = success;
        }

    }

    /**
     * Despite its name, this parser builds an Account from the whole body and wraps it in
     * UserResponse.
     */
    public static final class GroupParser implements ResponseParser {
        private static final GroupParser INSTANCE = new GroupParser();

        private GroupParser() {
        }

        public static GroupParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // A non-null body is required; "error" present gives null.
            return json.has("error") ? null : new UserResponse(new Account(json));
        }
    }

    /**
     * Holds the Account produced by GroupParser.
     */
    public static final class UserResponse {
        public final Account user;

        public UserResponse(final Account user) {
            this.user = user;
        }

    }

    /**
     * Returns null for a null or error body and a LikeResult otherwise.
     */
    public static final class LikeParser implements ResponseParser {
        private static final LikeParser INSTANCE = new LikeParser();

        private LikeParser() {
        }

        public static LikeParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // The null test runs first, so has is never called on null.
            if (json != null && !json.has("error")) {
                final String success = json.optString("success", "0");
                return new LikeResult("1".equals(success));
            } else {
                return null;
            }
        }
    }

    public static final class LikeResult {
        public final boolean success;

        public LikeResult(final boolean success) {
            this.success = success;
        }

    }

    /**
     * Same contract as LikeParser: null for a null or error body.
     */
    public static final class CheckParser implements ResponseParser {
        private static final CheckParser INSTANCE = new CheckParser();

        private CheckParser() {
        }

        public static CheckParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // A missing "success" becomes "0" and yields false.
            if (json != null && !json.has("error")) {
                final String success = json.optString("success", "0");
                return new CheckResult("1".equals(success));
            } else {
                return null;
            }
        }
    }

    public static final class CheckResult {
        public final boolean success;

        public CheckResult(final boolean success) {
            this.success = success;
        }

    }

    /**
     * Same contract as LikeParser and CheckParser.
     */
    public static final class ActionParser implements ResponseParser {
        private static final ActionParser INSTANCE = new ActionParser();

        private ActionParser() {
        }

        public static ActionParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // The null test runs first; a missing "success" then reads as "0".
            if (json != null && !json.has("error")) {
                final String success = json.optString("success", "0");
                return new ActionResult("1".equals(success));
            } else {
                return null;
            }
        }
    }

    public static final class ActionResult {
        public final boolean success;

        public ActionResult(final boolean success) {
            this.success = success;
        }

    }

    /**
     * "success"キーがないときはnullを返す。
     */
    public static final class SuccessFlagParser implements ResponseParser {
        private static final SuccessFlagParser INSTANCE = new SuccessFlagParser();

        private SuccessFlagParser() {
        }

        public static SuccessFlagParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Here the key that decides is "success", not "error", so {"error":"x","success":"1"}
            // still yields true. {"success":"0"} gives false and {} gives null. The value's text
            // is compared, so a numeric 1 also counts as "1".
            return json.has("success") ? new SuccessFlag("1".equals(json.optString("success"))) : null;
        }
    }


    public static final class SuccessFlag {
        public final boolean success;

        public SuccessFlag(final boolean success) {
            this.success = success;
        }

    }

    /**
     * Pulls a single "cover" string from a non-null body unless "error" is present.
     */
    public static final class CoverParser implements ResponseParser {
        private static final CoverParser INSTANCE = new CoverParser();

        private CoverParser() {
        }

        public static CoverParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // null is the fallback handed to JsonUtil, so CoverResult.cover may be null when the
            // key is absent.
            return json.has("error") ? null : new CoverResult(JsonUtil.getString(json, "cover", null));
        }
    }


    public static final class CoverResult {
        public final String cover;

        public CoverResult(final String cover) {
            this.cover = cover;
        }

    }

    /**
     * Pulls a single "icon" string from a non-null body unless "error" is present.
     */
    public static final class IconParser implements ResponseParser {
        private static final IconParser INSTANCE = new IconParser();

        private IconParser() {
        }

        public static IconParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // null is the fallback handed to JsonUtil, so IconResult.icon may be null.
            return json.has("error") ? null : new IconResult(JsonUtil.getString(json, "icon", null));
        }
    }


    public static final class IconResult {
        public final String icon;

        public IconResult(final String icon) {
            this.icon = icon;
        }

    }

    /**
     * Follows the ReportParser rules: a null body gives false and an error body gives null.
     */
    public static final class ConfirmParser implements ResponseParser {
        private static final ConfirmParser INSTANCE = new ConfirmParser();

        private ConfirmParser() {
        }

        public static ConfirmParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;

            // Checked before has so a null body yields a false result instead of throwing.
            if (json == null) {
                return new ConfirmResult(false);
            } else {
                if (json.has("error")) {
                    return null;
                }
                // Only the exact text "1" sets success; a missing key reads as "0".
                final String success = json.optString("success", "0");
                return new ConfirmResult("1".equals(success));
            }
        }
    }


    public static final class ConfirmResult {
        public final boolean success;

        public ConfirmResult(final boolean success) {
            this.success = success;
        }

    }

    /**
     * Same null, error and success rules as ConfirmParser.
     */
    public static final class ResultFlagParser implements ResponseParser {
        private static final ResultFlagParser INSTANCE = new ResultFlagParser();

        private ResultFlagParser() {
        }

        public static ResultFlagParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;

            // A null body gives a false ResultFlag, not null.
            if (json == null) {
                return new ResultFlag(false);
            } else {
                if (json.has("error")) {
                    return null;
                }
                // The fallback "0" turns a missing key into false.
                final String success = json.optString("success", "0");
                return new ResultFlag("1".equals(success));
            }
        }
    }

    public static final class ResultFlag {
        public final boolean success;

        public ResultFlag(final boolean success) {
            this.success = success;
        }

    }

    /**
     * Holds the Account built by UserParser from the whole body.
     */
    public static final class UserResult {
        public final Account user;

        public UserResult(final Account user) {
            this.user = user;
        }

    }

    public static final class UserParser implements ResponseParser {
        private static final UserParser INSTANCE = new UserParser();

        private UserParser() {
        }

        public static UserParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject user = (JSONObject) data;
            // A non-null body is required; "error" present gives null.
            return user.has("error") ? null : new UserResult(new Account(user));
        }
    }

    /**
     * The four strings come from top-level keys, and NoticeParser stores "" for any that are
     * missing.
     */
    public static final class NoticeResult {
        public final String url;
        public final String title;
        public final String message;
        public final String longMessage;

        public NoticeResult(final String url, final String title, final String message, final String longMessage) {
            this.url = url;
            this.title = title;
            this.message = message;
            this.longMessage = longMessage;
        }

    }

    public static final class NoticeParser implements ResponseParser {
        private static final NoticeParser INSTANCE = new NoticeParser();

        private NoticeParser() {
        }

        public static NoticeParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject group = (JSONObject) data;
            // A non-null body is required; "error" present gives null before any field is read.
            if (group.has("error")) {
                return null;
            }
            // optString with no fallback returns "" for an absent key, so none of the four fields
            // is null.
            final String url = group.optString("url");
            final String title = group.optString("title");
            final String message = group.optString("message");
            // The JSON key is "long_message", while the field is longMessage.
            final String longMessage = group.optString("long_message");
            return new NoticeResult(url, title, message, longMessage);
        }
    }

    /**
     * "user"と"group"をそれぞれパースする。存在しないものはnullになる。
     */
    public static final class GroupDetailParser implements ResponseParser {
        private static final GroupDetailParser INSTANCE = new GroupDetailParser();

        private GroupDetailParser() {
        }

        public static GroupDetailParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            if (json.has("error")) {
                return null;
            }
            // optJSONObject gives null when the key is absent or its value is not an object.
            final JSONObject user = json.optJSONObject("user");
            final JSONObject group = json.optJSONObject("group");
            // Each half is built on its own, so {"group":{...}} gives a result whose user is null
            // and whose group is set, and {} gives a result with both null rather than a null
            // result.
            final Account u = user == null ? null : new Account(user);
            final GroupDetailValue g = group == null ? null : new GroupDetailValue(group);

            return new GroupDetailResult(u, g);
        }
    }

    public static final class GroupDetailResult {
        public final Account user;
        public final GroupDetailValue group;

        public GroupDetailResult(final Account user, final GroupDetailValue group) {
            this.user = user;
            this.group = group;
        }

    }

    /**
     * Reports success only when the body has no "error" and does have "success".
     */
    public static final class AckParser implements ResponseParser {
        private static final AckParser INSTANCE = new AckParser();

        private AckParser() {
        }

        public static AckParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // The ternaries run in order: "error" gives null, then a missing "success" gives null,
            // and only then is the value compared with "1". The null fallback is never used
            // because the key is known to be present.
            return json.has("error") ? null : json.has("success") ? new AckResult("1".equals(json.optString("success", null))) : null;
        }
    }


    public static final class AckResult {
        public final boolean success;

        public AckResult(final boolean success) {
            this.success = success;
        }

    }

    /**
     * Same rule as AckParser, returning StatusResult.
     */
    public static final class StatusParser implements ResponseParser {
        private static final StatusParser INSTANCE = new StatusParser();

        private StatusParser() {
        }

        public static StatusParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Both "error" and a missing "success" give null, so a StatusResult exists only when
            // the flag was actually sent.
            return json.has("error") ? null : json.has("success") ? new StatusResult("1".equals(json.optString("success", null))) : null;
        }
    }

    public static final class StatusResult {
        public final boolean success;

        public StatusResult(final boolean success) {
            this.success = success;
        }

    }

    /**
     * Builds a list of StampValue from the "items" array of a non-null body without "error".
     */
    public static final class ItemsParser implements ResponseParser {
        private static final ItemsParser INSTANCE = new ItemsParser();

        private ItemsParser() {
        }

        public static ItemsParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            if (json.has("error")) {
                return null;
            }
            final List items = new ArrayList();

            // A missing "items" key, or one that is not an array, leaves the list empty, so the
            // result is an empty ItemsResult and not null.
            final JSONArray list = json.optJSONArray("items");
            if (list != null) {
                for (int i = 0, len = list.length(); i < len; i++) {
                    // Non-object entries are skipped; for example [{...}, 3] gives one StampValue.
                    final JSONObject item = list.optJSONObject(i);
                    if (item != null) {
                        items.add(new StampValue(item));
                    }
                }
            }
            return new ItemsResult(items);
        }
    }

    public static final class ItemsResult {
        /**
         * Copies the given list into its own ArrayList, as GroupListResult does, so the argument
         * must be non-null.
         */
        public final List items = new ArrayList();

        public ItemsResult(final List items) {
            this.items.addAll(items);
        }

    }

    public static final class ProfileResult {
        public final Profile profile;

        public ProfileResult(final Profile profile) {
            this.profile = profile;
        }

    }

    public static final class ProfileParser implements ResponseParser {
        private static final ProfileParser INSTANCE = new ProfileParser();

        private ProfileParser() {
        }

        public static ProfileParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // A non-null body is required; "error" present gives null, otherwise the whole object
            // becomes a Profile.
            return json.has("error") ? null : new ProfileResult(new Profile(json));
        }
    }

    public static final class FlagResult {
        public final boolean success;

        public FlagResult(final boolean success) {
            this.success = success;
        }

    }

    /**
     * A null body gives a false FlagResult and an error body gives null.
     */
    public static final class FlagParser implements ResponseParser {
        private static final FlagParser INSTANCE = new FlagParser();

        private FlagParser() {
        }

        public static FlagParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Returning early here keeps has from being called on null.
            if (json == null) {
                return new FlagResult(false);
            }
            if (json.has("error")) {
                return null;
            }
            // A missing "success" becomes "0" and yields false.
            final String success = json.optString("success", "0");
            return new FlagResult("1".equals(success));
        }
    }

    public static final class SessionResult {
        /**
         * The field named userDetail holds a PublicGroupList built from the whole body.
         */
        public final PublicGroupList userDetail;

        public SessionResult(final PublicGroupList userDetail) {
            this.userDetail = userDetail;
        }

    }

    public static final class SessionParser implements ResponseParser {
        private static final SessionParser INSTANCE = new SessionParser();

        private SessionParser() {
        }

        public static SessionParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // A non-null body is required; "error" present gives null.
            return json.has("error") ? null : new SessionResult(new PublicGroupList(json));
        }
    }


    /**
     * bindToken is never null when built by BindParser, and errors is a list of message strings,
     * possibly empty.
     */
    public static final class BindResult {
        public final String bindToken;
        public final List errors;

        public BindResult(final String bindToken, final List errors) {
            this.bindToken = bindToken;
            this.errors = errors;
        }

    }

    /**
     * dataがnullのときは空のトークンとエラーなしの結果を返す。
     */
    public static final class BindParser implements ResponseParser {
        /**
         * The only parser here that reads "error" as content instead of as a reason to return
         * null.
         */
        private static final BindParser INSTANCE = new BindParser();

        private BindParser() {
        }

        public static BindParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // The list is created before the null test, so even a null body returns a result with
            // an empty, non-null errors list.
            final List errors = new ArrayList();
            final String bindToken;
            if (json == null) {
                // A null body is answered with "" and no errors rather than with null.
                bindToken = "";
            } else {
                // The fallback "" gives a missing token the same value as a null body.
                bindToken = JsonUtil.getString(json, "bind_token", "");
                // Here "error" is an array of messages, and a result is returned even when it has
                // entries. {"bind_token":"t","error":["a","b"]} gives token "t" and two errors,
                // while a string "error" is not an array and leaves the list empty.
                final JSONArray error = json.optJSONArray("error");
                if (error != null) {
                    for (int i = 0, len = error.length(); i < len; i++) {
                        // optString converts each element to text, so a numeric entry is stored as
                        // its string form.
                        final String msg = error.optString(i);
                        if (msg != null) {
                            errors.add(msg);
                        }
                    }
                }
            }
            return new BindResult(bindToken, errors);
        }
    }

    public static final class TokenResult {
        public final String accessToken;

        public TokenResult(final String accessToken) {
            this.accessToken = accessToken;
        }

    }

    public static final class TokenParser implements ResponseParser {
        private static final TokenParser INSTANCE = new TokenParser();

        private TokenParser() {
        }

        public static final TokenParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // There is no "error" check, and optString without a fallback gives "" for a missing
            // "access_token", so an error body yields a TokenResult with an empty token rather
            // than null.
            return new TokenResult(json.optString("access_token"));
        }
    }

    public static final class SuccessResult {
        public final boolean success;

        public SuccessResult(final boolean success) {
            this.success = success;
        }

    }

    public static final class SuccessParser implements ResponseParser {
        private static final SuccessParser INSTANCE = new SuccessParser();

        private SuccessParser() {
        }

        public static final SuccessParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // "0" is the fallback handed to JsonUtil, and TextUtils.equals accepts a null second
            // argument, so a missing flag compares as unequal and gives false.
            final String success = JsonUtil.getString(json, "success", "0");
            // The result is never null; an error body without "success" gives false.
            return new SuccessResult(TextUtils.equals("1", success));
        }
    }

    public static final class Terms {
        public final String terms;

        public Terms(final String terms) {
            this.terms = terms;
        }

    }

    /**
     * Keys off "terms" alone and never looks at "error".
     */
    public static final class TermsParser implements ResponseParser {
        private static final TermsParser INSTANCE = new TermsParser();

        private TermsParser() {
        }

        public static TermsParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // {"terms":"..."} gives a Terms with that text, and any body without the key gives
            // null.
            return json.has("terms") ? new Terms(json.optString("terms")) : null;
        }
    }

    /**
     * Filled by MuteParser.
     */
    public static final class MuteResult {
        public final boolean success;

        public MuteResult(final boolean success) {
            this.success = success;
        }

    }

    public static final class MuteParser implements ResponseParser {
        private static final MuteParser INSTANCE = new MuteParser();

        private MuteParser() {
        }

        public static MuteParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Same rules as LockParser: null gives false, an "error" key gives null.
            if (json == null) {
                return new MuteResult(false);
            }
            if (json.has("error")) {
                return null;
            }
            // Only the exact text "1" yields true; a missing key falls back to "0".
            return new MuteResult("1".equals(json.optString("success", "0")));
        }
    }

    /**
     * Filled by SettingParser.
     */
    public static final class SettingResult {
        public final boolean success;

        public SettingResult(final boolean success) {
            this.success = success;
        }

    }

    public static final class SettingParser implements ResponseParser {
        private static final SettingParser INSTANCE = new SettingParser();

        private SettingParser() {
        }

        public static SettingParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Same rules as LockParser: null gives false, an "error" key gives null.
            if (json == null) {
                return new SettingResult(false);
            }
            if (json.has("error")) {
                return null;
            }
            // Only the exact text "1" yields true; a missing key falls back to "0".
            return new SettingResult("1".equals(json.optString("success", "0")));
        }
    }

    /**
     * Holds the GroupInfoValue built by GroupJoinParser.
     */
    public static final class GroupJoinResponse {
        public final GroupInfoValue group;

        public GroupJoinResponse(final GroupInfoValue group) {
            this.group = group;
        }

    }

    /**
     * The reply to a join is the joined group.
     */
    public static final class GroupJoinParser implements ResponseParser {
        private static final GroupJoinParser INSTANCE = new GroupJoinParser();

        private GroupJoinParser() {
        }

        public static GroupJoinParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // A non-null body is required; "error" present gives null, otherwise the whole object
            // becomes the group.
            return json.has("error") ? null : new GroupJoinResponse(new GroupInfoValue(json));
        }
    }

    /**
     * Holds the GroupInfoValue built by GroupOpenParser.
     */
    public static final class GroupOpenResponse {
        public final GroupInfoValue group;

        public GroupOpenResponse(final GroupInfoValue group) {
            this.group = group;
        }

    }

    /**
     * The reply to an open is the group.
     */
    public static final class GroupOpenParser implements ResponseParser {
        private static final GroupOpenParser INSTANCE = new GroupOpenParser();

        private GroupOpenParser() {
        }

        public static GroupOpenParser getInstance() {
            return INSTANCE;
        }

        @Override
        public final Object parse(final Object data) {
            final JSONObject json = (JSONObject) data;
            // Same contract as GroupJoinParser: "error" gives null and the whole body becomes a
            // GroupInfoValue.
            return json.has("error") ? null : new GroupOpenResponse(new GroupInfoValue(json));
        }
    }

}
