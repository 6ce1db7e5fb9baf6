package msp;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend replacement: what the settings, about and customer service screens reach. viewNotes is
 * the page the app opens by GET with signed fields (noteType 98 the service terms and 99 the
 * privacy policy from the seed's notes; 1 a lot's booking note and 2 its bag note, from the lot's
 * packages). Feedback is kept here, newest first; customer service answers through the test hook
 * {@link #reply(long, String)}. The customer service contact comes from the seed.
 */
public class SettingEndpoints implements Routes.Area {

    /** A feedback record: createTime as the app shows it. */
    static class Feedback {
        long recordId;
        long userId;
        String content;
        String createTime;
        String reply;
    }

    private final List<Feedback> feedbacks = new ArrayList<>();
    private long lastRecordId;

    @Override
    public void register(Routes routes) {
        routes.page("v1/mobile/viewNotes", SettingEndpoints::viewNotes);
        routes.open("v1/mobile/getCustomerServiceInfo", call -> call.state.customerService);
        routes.open("v1/mobile/feedback", this::feedback);
        routes.withToken("v1/mobile/getFeedbackRecordList", this::getFeedbackRecordList);
        routes.withToken("v1/mobile/getFeedBackRecordDetailInfo", this::getFeedBackRecordDetailInfo);
    }

    @Override
    public void reset() {
        feedbacks.clear();
        lastRecordId = 0;
    }

    /** Test hook: customer service answers the record; false when there is no such record. */
    public boolean reply(long recordId, String text) {
        for (Feedback feedback : feedbacks) {
            if (feedback.recordId == recordId) {
                feedback.reply = text;
                return true;
            }
        }
        return false;
    }

    /** Test hook: the id of the latest feedback, 0 when none. */
    public long lastRecordId() {
        return feedbacks.isEmpty() ? 0 : feedbacks.get(0).recordId;
    }

    private static Object viewNotes(Call call) {
        int noteType = call.requiredInt("noteType");
        String title = null;
        StringBuilder body = new StringBuilder();
        for (State.Note note : call.state.notes) {
            if (note.noteType == noteType) {
                title = note.title;
                body.append("<p>").append(note.content).append("</p>");
            }
        }
        if (noteType == 1 || noteType == 2) {
            State.Lot lot = call.state.lot(call.requiredInt("parkId"));
            if (lot == null) {
                throw new MspError(MspError.BAD_PARAM, "停车场不存在");
            }
            title = lot.parkingName + (noteType == 1 ? " 预约须知" : " 包月须知");
            if (noteType == 1) {
                for (State.BookPackage pkg : lot.bookPackages) {
                    body.append("<p>").append(String.format(Locale.CHINA, "预约%d分钟 %.2f元，超时后按%s收费",
                            pkg.duration, pkg.price / 100.0, lot.chargingRule)).append("</p>");
                }
            } else {
                for (State.BagPackage pkg : lot.bagPackages) {
                    body.append("<p>").append(String.format(Locale.CHINA, "%s%d%s %.2f元",
                            pkg.pkgType == 1 ? "月卡" : "次卡", pkg.duration, pkg.pkgType == 1 ? "个月" : "次",
                            pkg.price / 100.0)).append("</p>");
                }
            }
        }
        if (title == null) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 noteType");
        }
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Routes.Page("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private Object feedback(Call call) {
        String content = call.text("content");
        if (content == null || content.trim().isEmpty()) {
            throw new MspError(MspError.BAD_PARAM, "反馈内容不能为空");
        }
        Feedback feedback = new Feedback();
        feedback.recordId = ++lastRecordId;
        Integer userId = call.integer("userId");
        feedback.userId = userId == null ? 0 : userId;
        feedback.content = content;
        feedback.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(call.state.now()));
        feedbacks.add(0, feedback);
        return null;
    }

    /** The user's records, newest first, pageSize at a time after the record lastId (0: from the newest). */
    private Object getFeedbackRecordList(Call call) {
        long userId = call.user().userId;
        Integer lastId = call.integer("lastId");
        Integer pageSize = call.integer("pageSize");
        int size = pageSize == null || pageSize <= 0 ? 20 : pageSize;
        List<Map<String, Object>> page = new ArrayList<>();
        boolean started = lastId == null || lastId == 0;
        boolean more = false;
        for (Feedback feedback : feedbacks) {
            if (feedback.userId != userId) {
                continue;
            }
            if (!started) {
                started = feedback.recordId == lastId;
                continue;
            }
            if (page.size() == size) {
                more = true;
                break;
            }
            page.add(row(feedback));
        }
        return Json.page(page, more);
    }

    private Object getFeedBackRecordDetailInfo(Call call) {
        long userId = call.user().userId;
        long recordId = call.requiredInt("recordId");
        for (Feedback feedback : feedbacks) {
            if (feedback.recordId == recordId && feedback.userId == userId) {
                return row(feedback);
            }
        }
        throw new MspError(MspError.BAD_PARAM, "反馈记录不存在");
    }

    private static Map<String, Object> row(Feedback feedback) {
        return Json.obj("recordId", feedback.recordId, "feedback", feedback.content,
                "createTime", feedback.createTime, "isReplied", feedback.reply == null ? 0 : 1,
                "reply", feedback.reply);
    }
}
