package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Data of the cloud-cabinet server stand-in: seed.json (class path root) plus what the calls change.
 * Each method answers one service method with the payload text its caller parses; ids are compared as text.
 * Reverse records (存取件流转) have FileState 0 存件待关柜门, 1 待指派, 2 待取件/流转中, 3 已收件.
 */
final class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final int PAGE = 10;
    private static final ZoneId CN = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final JsonObject db;
    private final BiConsumer<String, String> push;

    Store(BiConsumer<String, String> push) {
        this.push = push;
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            db = new JsonParser().parse(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not on the class path", e);
        }
    }

    // ---- helpers ----

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int n(JsonObject o, String k) {
        try {
            String v = s(o, k);
            return v == null ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int page(String p) {
        try {
            return p == null ? 1 : Integer.parseInt(p.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String now() {
        return LocalDateTime.now(CN).format(TS);
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static List<String> split(String v) {
        List<String> l = new ArrayList<>();
        if (v != null) for (String p : v.split(",")) if (!p.trim().isEmpty()) l.add(p.trim());
        return l;
    }

    /** Scanned codes may come as "BASE64_" + Base64 of the text. */
    private static String code(String v) {
        if (v != null && v.startsWith("BASE64_")) {
            try {
                return new String(Base64.getDecoder().decode(v.substring(7)), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
                return v;
            }
        }
        return v;
    }

    private List<JsonObject> all(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject find(String table, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : all(table)) if (value.equals(s(o, key))) return o;
        return null;
    }

    private int nextId(String table, String key) {
        int max = 0;
        for (JsonObject o : all(table)) max = Math.max(max, n(o, key));
        return max + 1;
    }

    private JsonObject emp(String id) {
        return find("employees", "EmployeeID", id);
    }

    private String name(String id) {
        return s(emp(id), "Name");
    }

    private JsonObject material(String fileNo) {
        return find("files", "fileNo", fileNo);
    }

    private static void step(JsonObject o, String content) {
        if (!o.has("steps")) o.add("steps", new JsonArray());
        JsonObject st = new JsonObject();
        st.addProperty("content", content);
        st.addProperty("createTime", now());
        o.getAsJsonArray("steps").add(st);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static <T> JsonArray rows(List<T> l, int page, Function<T, JsonObject> f) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, (page - 1) * PAGE); page >= 1 && i < Math.min(l.size(), page * PAGE); i++) {
            JsonObject o = f.apply(l.get(i));
            o.addProperty("Row", i + 1);
            a.add(o);
        }
        return a;
    }

    private static String paged(JsonArray rows, int total, int page) {
        return GSON.toJson(obj("TotalCount", total, "Page", page, "PageSize", PAGE, "data", rows));
    }

    // ---- reverse records (deposits / pick-ups) ----

    private static List<String> files(JsonObject r) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : r.getAsJsonArray("files")) l.add(e.getAsString());
        return l;
    }

    private static int state(JsonObject r) {
        return n(r, "FileState");
    }

    private static boolean overdue(JsonObject r) {
        String t = s(r, "Overduetime");
        return state(r) == 2 && t != null && LocalDateTime.parse(t).isBefore(LocalDateTime.now(CN));
    }

    private JsonObject reverse(String serialNo) {
        return find("reverses", "SerialNo", serialNo);
    }

    /** The reverse records passing the filter whose serial, files or case number contain the keyword, newest first. */
    private List<JsonObject> reverses(Predicate<JsonObject> p, String kw) {
        return all("reverses").stream().filter(p)
                .filter(r -> empty(kw) || s(r, "SerialNo").contains(kw) || String.join(",", files(r)).contains(kw)
                        || (tdhah(r) != null && tdhah(r).contains(kw)))
                .sorted(Comparator.comparing((JsonObject r) -> s(r, "InitiatorTime")).reversed())
                .collect(Collectors.toList());
    }

    private String tdhah(JsonObject r) {
        List<String> f = files(r);
        return f.isEmpty() ? null : s(material(f.get(0)), "caseNo");
    }

    private JsonObject reverseRow(JsonObject r) {
        List<String> f = files(r);
        String ini = s(r, "InitiatorID"), rec = s(r, "RecipientID");
        return obj("MN_FileReverseID", n(r, "id"), "SerialNo", s(r, "SerialNo"), "FileNo", f.isEmpty() ? null : f.get(0),
                "Remark", String.join(",", f), "FileState", state(r), "Type", n(r, "Type"), "CourtID", n(r, "CourtID"),
                "DepartmentID", n(emp(ini), "DepartmentID"), "CabinetID", n(r, "CabinetID"),
                "InitiatorID", n(r, "InitiatorID"), "InitiatorName", name(ini), "InitiatorTime", s(r, "InitiatorTime"),
                "CreateTime", s(r, "InitiatorTime"), "RecipientID", n(r, "RecipientID"), "RecipientName", name(rec),
                "RecipientTime", s(r, "RecipientTime"), "AssignTime", s(r, "AssignTime"), "JudgeID", n(judge(r), "handlerId"),
                "ProxyRecipientName", s(r, "ProxyRecipientName"), "Address", s(r, "Address"), "address", s(r, "address"),
                "TDHah", tdhah(r), "ProcessType", s(r, "ProcessType"), "HasRqCode", s(r, "HasRqCode"), "Flag", s(r, "Flag"));
    }

    /** The judge of a record: the handler (办案法官) of its first file. */
    private JsonObject judge(JsonObject r) {
        List<String> f = files(r);
        return f.isEmpty() ? null : material(f.get(0));
    }

    private JsonObject overdueRow(JsonObject r) {
        JsonObject o = reverseRow(r);
        o.addProperty("Overduetime", s(r, "Overduetime"));
        o.addProperty("RealInitiatorID", n(r, "InitiatorID"));
        o.addProperty("RealInitiatorTime", s(r, "InitiatorTime"));
        o.addProperty("PersonalPhone", s(emp(s(r, "InitiatorID")), "PersonalPhone"));
        return o;
    }

    private static boolean is(JsonObject r, String key, String id) {
        return id != null && id.equals(s(r, key));
    }

    /** GetEmployeeDeposit (wrapped in data) and GetDepositInfo (bare array): the employee's deposits. */
    synchronized String deposits(String eid, String kw, String page, boolean bare) {
        if (emp(eid) == null) return "0";
        List<JsonObject> l = reverses(r -> is(r, "InitiatorID", eid), kw);
        JsonArray rows = rows(l, page(page), this::reverseRow);
        return bare ? GSON.toJson(rows) : GSON.toJson(obj("data", rows));
    }

    /** GetEmployeePickup (paged object) and the pick-up search GetPickUpInfo (bare array): files waiting for or taken by the employee. */
    synchronized String pickups(String eid, String kw, String page, boolean bare) {
        if (emp(eid) == null) return "0";
        List<JsonObject> l = reverses(r -> is(r, "RecipientID", eid) && state(r) >= 2, kw);
        JsonArray rows = rows(l, page(page), this::reverseRow);
        return bare ? GSON.toJson(rows) : paged(rows, l.size(), page(page));
    }

    /** GetEmployeeOverduePickup and the overdue search GetPickUpInfo: waiting pick-ups past their Overduetime. */
    synchronized String overdue(String eid, String kw, String page) {
        if (emp(eid) == null) return "0";
        List<JsonObject> l = reverses(r -> is(r, "RecipientID", eid) && overdue(r), kw);
        return paged(rows(l, page(page), this::overdueRow), l.size(), page(page));
    }

    /** getDealingList: files the employee has taken and is handling (state 3). */
    synchronized String dealing(String eid, String kw, String page) {
        if (emp(eid) == null) return "0";
        List<JsonObject> l = reverses(r -> is(r, "RecipientID", eid) && state(r) == 3, kw);
        return paged(rows(l, page(page), this::reverseRow), l.size(), page(page));
    }

    /** GeHisInfo: every record the employee deposited or received. */
    synchronized String history(String eid, String kw, String page) {
        if (emp(eid) == null) return "0";
        List<JsonObject> l = reverses(r -> is(r, "InitiatorID", eid) || is(r, "RecipientID", eid), kw);
        return paged(rows(l, page(page), this::reverseRow), l.size(), page(page));
    }

    /** GetFileStepList (both services): FileNo, SerialNo, StepState per record. */
    synchronized String stepList(String eid, String kw, String page) {
        if (emp(eid) == null) return "0";
        List<JsonObject> l = reverses(r -> is(r, "InitiatorID", eid) || is(r, "RecipientID", eid), kw);
        JsonArray rows = rows(l, page(page), r -> obj("FileNo", files(r).isEmpty() ? null : files(r).get(0),
                "SerialNo", s(r, "SerialNo"), "StepState", String.valueOf(state(r))));
        return GSON.toJson(obj("data", rows));
    }

    /** GetStepBySerialNo: the record's parties and its steps; "-1" when there is no such record. */
    synchronized String stepsBySerial(String serialNo) {
        JsonObject r = reverse(serialNo);
        if (r == null) return "-1";
        return GSON.toJson(obj("InitiatorName", name(s(r, "InitiatorID")), "InitiatorTime", s(r, "InitiatorTime"),
                "RecipientName", name(s(r, "RecipientID")), "RecipientTime", s(r, "RecipientTime"),
                "addr", s(r, "Address"), "data", r.getAsJsonArray("steps")));
    }

    /** GetFileReverseDetail: one row per file of the record; IsOwner "1" when the record's recipient now holds the file. */
    synchronized String reverseDetail(String serialNo) {
        JsonObject r = reverse(serialNo);
        JsonArray a = new JsonArray();
        if (r == null) return GSON.toJson(a);
        int i = 0;
        for (String no : files(r)) {
            JsonObject m = material(no);
            String handler = s(m, "handlerId");
            a.add(obj("MN_FileReverseDetailID", n(r, "id") * 100 + ++i, "MN_FileReverseID", n(r, "id"), "FileNo", no,
                    "InitiatorID", n(r, "InitiatorID"), "InitiatorTime", s(r, "InitiatorTime"), "RecipientID", n(r, "RecipientID"),
                    "RecipientTime", s(r, "RecipientTime"), "ReverseType", n(r, "Type"), "AssignTime", s(r, "AssignTime"),
                    "FileState", state(r), "CreateTime", s(r, "InitiatorTime"), "CabinetID", n(r, "CabinetID"),
                    "Last_FileReverseID", null, "IsOwner", is(m, "ownerId", s(r, "RecipientID")) ? "1" : "0",
                    "CaseNo", s(m, "caseNo"), "InitiatorName", name(s(r, "InitiatorID")), "RecipientName", name(s(r, "RecipientID")),
                    "type", s(m, "type"), "fileaddress", s(r, "Address"), "cabinetaddress", s(r, "Address"),
                    "ProcessType", s(r, "ProcessType"), "handlerId", handler, "handlerName", name(handler)));
        }
        return GSON.toJson(a);
    }

    /** GetFileInfo: DepositNum = own deposits waiting for assignment, ResverseNum = pick-ups waiting. */
    synchronized String fileInfo(String eid) {
        if (emp(eid) == null) return "0";
        return GSON.toJson(obj("DepositNum", count(eid, "InitiatorID", 1), "ResverseNum", count(eid, "RecipientID", 2)));
    }

    /** GetFileInfoCnt: rptList in the order unAssignCnt, depositCnt, reverseCnt, dealingCnt. */
    synchronized String fileInfoCnt(String eid) {
        if (emp(eid) == null) return "0";
        JsonArray l = new JsonArray();
        l.add(obj("code", "unAssignCnt", "procNum", count(eid, "InitiatorID", 1)));
        l.add(obj("code", "depositCnt", "procNum", reverses(r -> is(r, "InitiatorID", eid), null).size()));
        l.add(obj("code", "reverseCnt", "procNum", count(eid, "RecipientID", 2)));
        l.add(obj("code", "dealingCnt", "procNum", count(eid, "RecipientID", 3)));
        return GSON.toJson(obj("rptList", l));
    }

    private int count(String eid, String role, int fileState) {
        return reverses(r -> is(r, role, eid) && state(r) == fileState, null).size();
    }

    /** GetCabCntPerGroupByCourtId: free cells per cabinet group of the court (cells minus records not yet taken). */
    synchronized String cabinets(String courtId) {
        List<String> l = new ArrayList<>();
        for (JsonObject c : all("cabinets")) {
            if (!is(c, "CourtID", courtId)) continue;
            long used = all("reverses").stream().filter(r -> is(r, "CabinetID", s(c, "CabinetID")) && state(r) <= 2).count();
            l.add(s(c, "Name") + "空闲" + (n(c, "Cells") - used) + "格；");
        }
        return GSON.toJson(obj("Content", l));
    }

    /** DepositInfo (当面存件): a new record waiting for assignment; answers its SerialNo, or a message with "!". */
    synchronized String deposit(String courtId, String fileNos, String eid, String address) {
        JsonObject e = emp(eid);
        if (e == null) return "存件人不存在!";
        List<String> f = split(fileNos);
        if (f.isEmpty()) return "请先添加材料!";
        for (String no : f) {
            JsonObject m = material(no);
            if (m == null) return "材料" + no + "不存在!";
            if (!is(m, "ownerId", eid)) return "材料" + no + "不属于您!";
            if (all("reverses").stream().anyMatch(r -> state(r) <= 2 && files(r).contains(no))) return "材料" + no + "正在流转中!";
        }
        int id = nextId("reverses", "id");
        String t = now(), serial = t.substring(0, 10).replace("-", "") + String.format("%04d", id);
        JsonObject r = obj("id", id, "SerialNo", serial, "FileState", 1, "Type", 2,
                "CourtID", empty(courtId) ? n(e, "CourtID") : Integer.parseInt(courtId), "InitiatorID", n(e, "EmployeeID"),
                "InitiatorTime", t, "Address", address, "address", address, "ProcessType", "2", "HasRqCode", "1", "Flag", "0", "files", f);
        step(r, s(e, "Name") + "当面存件，取件地址：" + address);
        db.getAsJsonArray("reverses").add(r);
        for (String no : f) {
            JsonObject m = material(no);
            m.addProperty("status", 1);
            m.addProperty("depositId", n(e, "EmployeeID"));
            m.addProperty("depositTime", t);
            m.addProperty("SerialNo", serial);
            step(m, s(e, "Name") + "当面存件");
        }
        return serial;
    }

    /**
     * FileStateInReverse (指派/退回): the depositor (state 1 or 2) or the awaited recipient (state 2) names who picks
     * the files up; naming the judge returns them. "1", or "-1"/"0" on failure.
     */
    synchronized String assign(String serialNo, String eid, String recipientId) {
        JsonObject r = reverse(serialNo);
        boolean mine = r != null && (is(r, "InitiatorID", eid) || state(r) == 2 && is(r, "RecipientID", eid));
        if (!mine || state(r) != 1 && state(r) != 2) return "-1";
        if (emp(recipientId) == null) return "0";
        r.addProperty("RecipientID", Integer.parseInt(recipientId));
        r.addProperty("AssignTime", now());
        r.addProperty("FileState", 2);
        step(r, name(eid) + (is(judge(r), "handlerId", recipientId) ? "退回" + name(recipientId) : "指派" + name(recipientId) + "取件"));
        for (String no : files(r)) material(no).addProperty("status", 2);
        return "1";
    }

    /** PickupInfo: the recipient takes the files (scan of the serial or of a file number); codes as ShouyeFragment reads them. */
    synchronized String pickup(String scan, String eid) {
        String c = code(scan);
        JsonObject r = reverse(c);
        if (r == null) r = reverses(x -> files(x).contains(c), null).stream().findFirst().orElse(null);
        if (r == null) return "-1";
        if (files(r).isEmpty()) return "-4";
        if (state(r) == 3) return "-3";
        if (state(r) != 2 || !is(r, "RecipientID", eid)) return "-5";
        String t = now();
        r.addProperty("FileState", 3);
        r.addProperty("RecipientTime", t);
        step(r, name(eid) + "已取件");
        for (String no : files(r)) {
            JsonObject m = material(no);
            m.addProperty("status", 3);
            m.addProperty("ownerId", Integer.parseInt(eid));
            m.addProperty("pickupId", Integer.parseInt(eid));
            m.addProperty("pickupTime", t);
            step(m, name(eid) + "已取件");
        }
        return "1";
    }

    // ---- materials and cases ----

    /** signFile (当面签收): the signer takes the material over; {"code","msg"}. */
    synchronized String signFile(String scan, String signerId) {
        JsonObject m = material(code(scan));
        if (m == null) return GSON.toJson(obj("code", "0", "msg", "材料不存在！"));
        if (emp(signerId) == null) return GSON.toJson(obj("code", "0", "msg", "签收人不存在！"));
        if (n(m, "status") == 10 && is(m, "ownerId", signerId)) return GSON.toJson(obj("code", "0", "msg", "该材料已签收！"));
        m.addProperty("status", 10);
        m.addProperty("ownerId", Integer.parseInt(signerId));
        m.addProperty("pickupId", Integer.parseInt(signerId));
        m.addProperty("pickupTime", now());
        step(m, name(signerId) + "当面签收");
        return GSON.toJson(obj("code", "1", "msg", "签收成功！"));
    }

    /** getFileListByRqCode: the scanned material, or all materials of a scanned case file number; "0" when none. */
    synchronized String rqCode(String scan) {
        String c = code(scan);
        JsonObject k = find("cases", "fileNo", c);
        JsonArray l = new JsonArray();
        for (JsonObject m : all("files")) {
            if (c != null && (c.equals(s(m, "fileNo")) || (k != null && is(m, "caseNo", s(k, "caseNo"))))) {
                l.add(obj("caseNo", s(m, "caseNo"), "fileNo", s(m, "fileNo"), "type", s(m, "type"), "handlerName", name(s(m, "handlerId"))));
            }
        }
        return l.size() == 0 ? "0" : GSON.toJson(obj("list", l));
    }

    /** getFileListByEmployeeID: materials the employee holds or handles (CailiaoBean rows). */
    synchronized String materials(String eid, String caseNo, String status, String page) {
        if (emp(eid) == null) return "0";
        List<JsonObject> l = all("files").stream()
                .filter(m -> is(m, "ownerId", eid) || is(m, "handlerId", eid))
                .filter(m -> empty(caseNo) || s(m, "caseNo").contains(caseNo) || s(m, "fileNo").contains(caseNo))
                .filter(m -> empty(status) || status.equals(s(m, "status")))
                .sorted(Comparator.comparing((JsonObject m) -> s(m, "createTime")).reversed())
                .collect(Collectors.toList());
        return GSON.toJson(obj("data", rows(l, page(page), this::materialRow)));
    }

    private JsonObject materialRow(JsonObject m) {
        JsonObject k = find("cases", "caseNo", s(m, "caseNo"));
        JsonObject d = find("departments", "DepartmentID", s(k, "departmentId"));
        JsonObject c = find("courts", "CourtId", s(d, "CourtID"));
        return obj("id", n(m, "id"), "caseNo", s(m, "caseNo"), "fileNo", s(m, "fileNo"), "type", n(m, "type"),
                "status", n(m, "status"), "createTime", s(m, "createTime"), "ownerId", n(m, "ownerId"), "ownerName", name(s(m, "ownerId")),
                "depositTime", s(m, "depositTime"), "pickupTime", s(m, "pickupTime"), "retTime", null, "appealTime", null,
                "firstInLibTime", null, "finalInLibTime", null, "courtId", n(d, "CourtID"), "departmentId", n(d, "DepartmentID"),
                "courtName", s(c, "CourtName"), "departmentName", s(d, "DepartmentName"), "handlerId", n(m, "handlerId"),
                "handlerName", name(s(m, "handlerId")), "SerialNo", s(m, "SerialNo"), "depositName", name(s(m, "depositId")),
                "pickupName", name(s(m, "pickupId")), "submitorId", n(m, "submitorId"), "submitorName", name(s(m, "submitorId")),
                "depositId", n(m, "depositId"), "pickupId", n(m, "pickupId"));
    }

    /** getCaseListByEmployeeID: cases the employee owns or handles. */
    synchronized String cases(String eid, String caseNo, String status, String page) {
        if (emp(eid) == null) return "0";
        List<JsonObject> l = all("cases").stream()
                .filter(k -> is(k, "ownerId", eid) || is(k, "handlerId", eid))
                .filter(k -> empty(caseNo) || s(k, "caseNo").contains(caseNo) || s(k, "fileNo").contains(caseNo))
                .filter(k -> empty(status) || status.equals(s(k, "status")))
                .sorted(Comparator.comparing((JsonObject k) -> s(k, "createTime")).reversed())
                .collect(Collectors.toList());
        return GSON.toJson(obj("data", rows(l, page(page), k -> obj("id", n(k, "id"), "caseNo", s(k, "caseNo"),
                "fileNo", s(k, "fileNo"), "status", s(k, "status"), "createTime", s(k, "createTime"),
                "ownerId", n(k, "ownerId"), "ownerName", name(s(k, "ownerId")), "handlerName", name(s(k, "handlerId")),
                "departmentName", s(find("departments", "DepartmentID", s(k, "departmentId")), "DepartmentName")))));
    }

    /** getCaseProcessList / getFileProcessList: Base64 (UTF-8) of {"data":[{content,createTime}]}. */
    private String process(JsonObject o) {
        JsonArray steps = o == null ? new JsonArray() : o.getAsJsonArray("steps");
        return Base64.getEncoder().encodeToString(GSON.toJson(obj("data", steps)).getBytes(StandardCharsets.UTF_8));
    }

    synchronized String caseProcess(String caseNo) {
        return process(find("cases", "caseNo", caseNo));
    }

    synchronized String fileProcess(String fileNo) {
        JsonObject m = material(fileNo);
        return process(m != null ? m : find("cases", "fileNo", fileNo));
    }

    // ---- transfers (移交): init by the holder, request by the scanning recipient, confirm/cancel by the holder ----

    private JsonObject transferable(String no) {
        JsonObject m = material(no);
        return m != null ? m : find("cases", "fileNo", no);
    }

    synchronized String transferInit(String eid, String fileNos) {
        if (emp(eid) == null) return GSON.toJson(obj("Code", "0", "Msg", "发起人不存在"));
        List<String> f = split(fileNos);
        if (f.isEmpty()) return GSON.toJson(obj("Code", "0", "Msg", "请选择要移交的材料"));
        for (String no : f) {
            JsonObject o = transferable(no);
            if (o == null) return GSON.toJson(obj("Code", "0", "Msg", "材料" + no + "不存在"));
            if (!is(o, "ownerId", eid)) return GSON.toJson(obj("Code", "0", "Msg", "材料" + no + "不属于您，不能移交"));
        }
        int id = nextId("transfers", "Id");
        String code = "F" + LocalDateTime.now(CN).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%03d", id);
        db.getAsJsonArray("transfers").add(obj("Id", id, "TransferCode", code, "InitiatorID", eid, "files", f,
                "status", "0", "createTime", now()));
        return GSON.toJson(obj("Code", "1", "Msg", "移交码已生成，请对方扫码接收", "TransferCode", code, "Id", id));
    }

    /** TransferReq: the recipient scanned the code; the holder gets a TransferMessage (REQ_01) to confirm or cancel. */
    synchronized String transferReq(String recipientId, String code) {
        JsonObject t = find("transfers", "TransferCode", code);
        if (t == null || emp(recipientId) == null) return "-1";
        if (!"0".equals(s(t, "status"))) return "-3";
        if (is(t, "InitiatorID", recipientId)) return "-5";
        t.addProperty("RecipientID", recipientId);
        t.addProperty("status", "1");
        List<String> f = files(t);
        send(s(emp(s(t, "InitiatorID")), "UserName"), "TransferMessage", obj("content",
                name(recipientId) + "申请接收材料《" + String.join(",", f) + "》，是否同意移交？", "reqType", "REQ_01", "id", s(t, "Id")));
        return "1";
    }

    synchronized String transferEnd(String eid, String id, boolean confirm) {
        JsonObject t = find("transfers", "Id", id);
        if (t == null) return GSON.toJson(obj("Msg", "移交记录不存在"));
        if (!is(t, "InitiatorID", eid)) return GSON.toJson(obj("Msg", "无权操作该移交"));
        String st = s(t, "status");
        if ("2".equals(st) || "3".equals(st)) return GSON.toJson(obj("Msg", "该移交已处理"));
        if (!confirm) {
            t.addProperty("status", "3");
            return GSON.toJson(obj("Msg", "已取消移交"));
        }
        if ("0".equals(st)) return GSON.toJson(obj("Msg", "对方尚未扫码确认"));
        String rec = s(t, "RecipientID");
        for (String no : files(t)) {
            JsonObject o = transferable(no);
            o.addProperty("ownerId", Integer.parseInt(rec));
            step(o, name(eid) + "移交给" + name(rec));
        }
        t.addProperty("status", "2");
        return GSON.toJson(obj("Msg", "移交成功"));
    }

    // ---- people ----

    /** LgoinIndex: "0" unless UserName and Pwd match; else the fields LoginPresenter / the old LoginActivity store. */
    synchronized String login(String user, String pwd) {
        JsonObject e = find("employees", "UserName", user);
        if (e == null || s(e, "Pwd") == null || !s(e, "Pwd").equals(pwd)) return "0";
        JsonObject d = find("departments", "DepartmentID", s(e, "DepartmentID"));
        return GSON.toJson(obj("EmployeeID", n(e, "EmployeeID"), "UserName", s(e, "UserName"), "Name", s(e, "Name"),
                "PWD", s(e, "Pwd"), "RFIDData", s(e, "RFIDData"), "IDCardNO", s(e, "IDCardNO"), "PersonalPhone", s(e, "PersonalPhone"),
                "CourtID", n(e, "CourtID"), "CourtName", s(find("courts", "CourtId", s(e, "CourtID")), "CourtName"),
                "DepartmentName", s(d, "DepartmentName"), "DepartmentID", n(e, "DepartmentID"), "IDType", s(e, "IDType"),
                "AuthType", s(e, "AuthType"), "ShowReport", s(e, "ShowReport")));
    }

    /** ChangePassword: "-1" when the user or old password is wrong, else "1". */
    synchronized String changePassword(String user, String oldPwd, String newPwd) {
        JsonObject e = find("employees", "UserName", user);
        if (e == null || s(e, "Pwd") == null || !s(e, "Pwd").equals(oldPwd) || empty(newPwd)) return "-1";
        e.addProperty("Pwd", newPwd);
        return "1";
    }

    /** GetQRCode: the identity code shown to the cabinet; "-1" when the employee may not use one, "0" when unknown. */
    synchronized String qrCode(String eid) {
        JsonObject e = emp(eid);
        if (e == null) return "0";
        if (!"1".equals(s(e, "AuthType"))) return "-1";
        String text = s(e, "EmployeeID") + "|" + s(e, "UserName") + "|" + LocalDateTime.now(CN).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        return "BASE64_" + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    synchronized String courts(String eid) {
        if (emp(eid) == null) return "0";
        return GSON.toJson(all("courts").stream().map(c -> obj("CourtName", s(c, "CourtName"), "CourtId", s(c, "CourtId")))
                .collect(Collectors.toList()));
    }

    synchronized String departments(String courtId) {
        List<JsonObject> l = all("departments").stream().filter(d -> is(d, "CourtID", courtId))
                .map(d -> obj("DepartmentName", s(d, "DepartmentName"), "DepartmentID", s(d, "DepartmentID"))).collect(Collectors.toList());
        return l.isEmpty() ? "0" : GSON.toJson(l);
    }

    synchronized String employees(String deptId) {
        List<JsonObject> l = all("employees").stream().filter(e -> is(e, "DepartmentID", deptId))
                .map(e -> obj("Name", s(e, "Name"), "EmployeeID", s(e, "EmployeeID"))).collect(Collectors.toList());
        return l.isEmpty() ? "0" : GSON.toJson(l);
    }

    /** GetEmployeeList: employees whose name contains the text; "0" when none. */
    synchronized String employeesByName(String text) {
        if (empty(text)) return "0";
        List<JsonObject> l = all("employees").stream().filter(e -> s(e, "Name").contains(text)).map(e -> {
            JsonObject d = find("departments", "DepartmentID", s(e, "DepartmentID"));
            return obj("courtname", s(find("courts", "CourtId", s(e, "CourtID")), "CourtName"), "departmentname", s(d, "DepartmentName"),
                    "employeename", s(e, "Name"), "employeeid", s(e, "EmployeeID"));
        }).collect(Collectors.toList());
        return l.isEmpty() ? "0" : GSON.toJson(l);
    }

    // ---- notices ----

    synchronized String noticeList(String userName, String page) {
        List<JsonObject> l = all("notices").stream().filter(t -> t.getAsJsonArray("userNames").contains(GSON.toJsonTree(userName)))
                .sorted(Comparator.comparing((JsonObject t) -> s(t, "publishTime")).reversed()).collect(Collectors.toList());
        JsonArray rows = rows(l, page(page), t -> obj("publishTime", s(t, "publishTime"), "title", s(t, "title"),
                "content", s(t, "content"), "noticeId", s(t, "noticeId")));
        return GSON.toJson(obj("data", rows));
    }

    synchronized String noticeDetail(String id) {
        JsonObject t = find("notices", "noticeId", id);
        if (t == null) return "0";
        return GSON.toJson(obj("data", obj("publishTime", s(t, "publishTime"), "title", s(t, "title"), "content", s(t, "content"),
                "pubUserName", s(find("employees", "UserName", s(t, "pubUser")), "Name"))));
    }

    /** PublishNotice: stores the notice for the named users and pushes CabinetNoticedMessage to them. */
    synchronized String publish(String title, String content, String pubUser, String userNames) {
        List<String> to = split(userNames);
        if (empty(title) || to.isEmpty()) return "0";
        int id = nextId("notices", "noticeId");
        db.getAsJsonArray("notices").add(obj("noticeId", id, "title", title, "content", content, "pubUser", pubUser,
                "publishTime", now(), "userNames", to));
        for (String u : to) send(u, "CabinetNoticedMessage", obj("title", title, "noticeId", String.valueOf(id)));
        return "1";
    }

    /** GetEmpList: the court's departments (the caller's first) with their people. */
    synchronized String empList(String courtId, String deptId) {
        JsonArray a = new JsonArray();
        all("departments").stream().filter(d -> is(d, "CourtID", courtId))
                .sorted(Comparator.comparing((JsonObject d) -> !is(d, "DepartmentID", deptId)))
                .forEach(d -> a.add(obj("departmentID", s(d, "DepartmentID"), "departmentName", s(d, "DepartmentName"),
                        "list", all("employees").stream().filter(e -> is(e, "DepartmentID", s(d, "DepartmentID")))
                                .map(e -> obj("employeeID", s(e, "EmployeeID"), "userName", s(e, "UserName"), "name", s(e, "Name")))
                                .collect(Collectors.toList()))));
        return GSON.toJson(obj("data", a));
    }

    // ---- news centre (cms) ----

    private static JsonObject news(JsonObject m) {
        long sec = LocalDateTime.parse(s(m, "receiptTime")).toEpochSecond(ZoneOffset.ofHours(8)) + 28800;
        return obj("userMessageId", s(m, "userName") + ":" + s(m, "id"), "materialSerialNo", s(m, "materialSerialNo"),
                "receiptTimeSec", sec, "content", s(m, "content"), "status", s(m, "status"), "type", s(m, "type"));
    }

    /** Messages of the user, newest first; page is 0-based. */
    synchronized String messages(String userName, int page, int size) {
        List<JsonObject> l = all("messages").stream().filter(m -> is(m, "userName", userName))
                .sorted(Comparator.comparing((JsonObject m) -> s(m, "receiptTime")).reversed()).collect(Collectors.toList());
        JsonArray a = new JsonArray();
        for (int i = page * size; page >= 0 && size > 0 && i < Math.min(l.size(), (page + 1) * size); i++) a.add(news(l.get(i)));
        return GSON.toJson(obj("data", a));
    }

    /** Marks the message read and answers it flat; null when the user has no such message. */
    synchronized String readMessage(String id, String userName) {
        JsonObject m = find("messages", "id", id);
        if (m == null || !is(m, "userName", userName)) return null;
        m.addProperty("status", "1");
        return GSON.toJson(news(m));
    }

    // ---- reports ----

    synchronized String reports(String courtId, String host) {
        List<JsonObject> l = all("reports").stream().filter(r -> is(r, "courtId", courtId))
                .sorted(Comparator.comparing((JsonObject r) -> s(r, "createDate")).reversed())
                .map(r -> obj("title", s(r, "title"), "simplePageUrl", "http://" + host + "/cabinetservice/report/page?id=" + s(r, "id"),
                        "createDate", s(r, "createDate"), "courtName", s(find("courts", "CourtId", courtId), "CourtName")))
                .collect(Collectors.toList());
        return GSON.toJson(obj("list", l));
    }

    /** The report page: records and files per department of the depositors in the report's month; null when unknown. */
    synchronized String reportPage(String id) {
        JsonObject r = find("reports", "id", id);
        if (r == null) return null;
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(s(r, "title"))
                .append("</title></head><body><h3>").append(s(r, "title")).append("</h3><p>")
                .append(s(find("courts", "CourtId", s(r, "courtId")), "CourtName")).append(" ").append(s(r, "createDate"))
                .append("</p><table border=\"1\"><tr><th>部门</th><th>流转数</th><th>材料数</th></tr>");
        for (JsonObject d : all("departments")) {
            if (!is(d, "CourtID", s(r, "courtId"))) continue;
            List<JsonObject> l = all("reverses").stream().filter(x -> s(x, "InitiatorTime").startsWith(s(r, "month"))
                    && is(emp(s(x, "InitiatorID")), "DepartmentID", s(d, "DepartmentID"))).collect(Collectors.toList());
            b.append("<tr><td>").append(s(d, "DepartmentName")).append("</td><td>").append(l.size()).append("</td><td>")
                    .append(l.stream().mapToInt(x -> files(x).size()).sum()).append("</td></tr>");
        }
        return b.append("</table></body></html>").toString();
    }

    /** getCntReport: per month, the number of records and files of the given kind for the employee. */
    synchronized String cntReport(String eid, String type) {
        Predicate<JsonObject> p;
        if ("DEPOSIT".equals(type)) p = r -> is(r, "InitiatorID", eid);
        else if ("RECEIVE".equals(type)) p = r -> is(r, "RecipientID", eid) && state(r) >= 2;
        else if ("OVERDUE".equals(type)) p = r -> is(r, "RecipientID", eid) && overdue(r);
        else if ("DEALING".equals(type)) p = r -> is(r, "RecipientID", eid) && state(r) == 3;
        else p = r -> false;
        Map<String, int[]> months = new LinkedHashMap<>();
        for (JsonObject r : reverses(p, null)) {
            String t = s(r, "InitiatorTime");
            int[] c = months.computeIfAbsent(t.substring(0, 4) + "年" + t.substring(5, 7) + "月", k -> new int[2]);
            c[0]++;
            c[1] += files(r).size();
        }
        List<JsonObject> l = new ArrayList<>();
        months.forEach((k, c) -> l.add(obj("title", k, "processTotal", c[0], "fileTotal", c[1])));
        return GSON.toJson(obj("list", l));
    }

    // ---- push ----

    /** Sends a server message (messageBody as JSON text) to the user's bound websocket sessions. */
    private void send(String userName, String type, JsonObject body) {
        if (userName == null) return;
        push.accept(userName, GSON.toJson(obj("messageId", UUID.randomUUID().toString(), "messageType", type,
                "messageBody", GSON.toJson(body), "qosLevel", 1, "direction", 1, "fromUId", "0", "toUId", userName,
                "status", "0", "createTime", System.currentTimeMillis(), "acktime", 0L)));
    }
}
