package msp;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * What the backend replacement knows: the seed (seed.json beside this file: cities, app config,
 * parking lots with floors, berths and packages, users with plates, coupons and batches, locks,
 * parking records, paid bookings and bags, the balance history, recharge packages) and what
 * requests add to it (sessions, verification codes, devices, new users, orders).
 * Endpoint classes read and change it only while MspServer holds its lock, one request at a time.
 * Field names follow the app's beans where an answer shows them.
 */
public class State {

    public static final long TOKEN_LIFETIME_MS = 7L * 24 * 3600 * 1000;
    public static final long CODE_LIFETIME_MS = 5L * 60 * 1000;
    /** How long a phone stays verified after submitVerificationCode, for resetPassword. */
    public static final long VERIFIED_LIFETIME_MS = 10L * 60 * 1000;

    public static class City {
        public int cityId;
        public String cityName;
    }

    public static class Berth {
        public String berthNo;
        public Integer lockType;
        public int berthStatus;
    }

    public static class Floor {
        public int floorId;
        public String floorName;
        /** The floor plan's picture; none: the berths are chosen from a list. */
        public String floorPicURL;
        public List<Berth> berths = new ArrayList<>();
    }

    /** A booking package: duration in minutes, price in fen. */
    public static class BookPackage {
        public int duration;
        public int price;
    }

    /** A bag package: pkgType 1 month card (duration in months), 2 time card; price in fen. */
    public static class BagPackage {
        public int pkgType;
        public int duration;
        public int price;
    }

    public static class Lot {
        public int parkId;
        public String parkingName;
        public String parkingAddr;
        public String cityName;
        public String latitude;
        public String longitude;
        public int parkingType;
        public int canBeBooked;
        public int canBeBaged;
        public int canBeCharge;
        public int isOnline;
        public int isOperating;
        /** 1 once the operator removed the lot: favourites still name it, searches leave it out. */
        public int isDelete;
        public String chargingRule;
        /** The fee rule in fen: the first hour, each later hour begun, the most for one day (0: no cap). */
        public int firstHourFee;
        public int hourFee;
        public int dayCap;
        /** 1: one bag here may carry several plates. */
        public int isSupportMultiple;
        /** The other lots a bag bought here may be used at. */
        public List<Integer> associatedParkIds = new ArrayList<>();
        /** Pay methods the lot takes ("1" Alipay, "2" WeChat Pay); null: the state's paymentCapacity. */
        public String paymentCapacity;
        /** Who invoices the lot's parking: records of one invoiceGroup go on one invoice. */
        public String merchantId;
        public String invoiceGroup;
        public List<Floor> floors = new ArrayList<>();
        public List<BookPackage> bookPackages = new ArrayList<>();
        public List<BagPackage> bagPackages = new ArrayList<>();
    }

    public static class Plate {
        public int plateId;
        public String plateNo;
        public int plateColor;
        public int isDefault;
        public int deductionState;
    }

    /** A coupon the user holds: state 1 usable, 2 used, 3 expired. */
    public static class Coupon {
        public String couponCode;
        public String couponName;
        public int amount;
        public int state;
        /** 0 takes amount (fen) off the fee, 3 takes duration (minutes) off the parking time. */
        public int couponType;
        public int duration;
        /** Where it may be used: a lot (0 any) and a plate (null any); last day "yyyy-MM-dd" (null none). */
        public int parkId;
        public String plateNo;
        public String validDate;
    }

    /** A third-party account bound to the user. */
    public static class Auth {
        public int authType;
        public String authId;
        public String authName;
    }

    /** A merchant's coupon batch. */
    public static class CouponBatch {
        public int batchId;
        public String couponName;
        public String typeName;
        public int amount;
        public int remainingQty;
        /** As Coupon's couponType and duration; price in fen when the batch's coupons are sold (0: not sold). */
        public int couponType;
        public int duration;
        public int price;
    }

    /** A plate a monitor user watches: parkState 1 parked in parkId now, 2 elsewhere. */
    public static class MonitoredPlate {
        public int recordId;
        public String plateNo;
        public int plateColor;
        public String monitoredReason;
        public int parkId;
        public int parkState = 2;
    }

    public static class User {
        public long userId;
        public String userName;
        public String phone;
        /** MD5 (hex) of the password, as the app sends it; null for an account without one. */
        public String password;
        public String nickName;
        public String avatarUrl;
        public int gender;
        public String birthday;
        /** Comma-separated roles: 1 user, 2 lock owner, 3 lock manager, 4 merchant, 5 monitor. */
        public String roleTypes = "1";
        public List<String> tags = new ArrayList<>();
        public int logins;
        /** Balance in fen. */
        public int balance;
        public List<Plate> plates = new ArrayList<>();
        /** parkIds of the collected lots. */
        public List<Integer> collections = new ArrayList<>();
        public List<Coupon> coupons = new ArrayList<>();
        public List<Auth> auths = new ArrayList<>();
        public List<CouponBatch> couponBatches = new ArrayList<>();
        public List<MonitoredPlate> monitoredPlates = new ArrayList<>();

        public Plate defaultPlate() {
            for (Plate plate : plates) {
                if (plate.isDefault == 1) {
                    return plate;
                }
            }
            return plates.isEmpty() ? null : plates.get(0);
        }
    }

    /**
     * A parking lock: lockType 1 Bluetooth, 2 ZigBee (at a lot's berth, driven through the
     * server). ownerId 0 while nobody has added it; the owner shares it (shareState 1 on, 2 off)
     * with up to shareLimit beneficiaries until endValidDate (yyyy-MM-dd, none: no end).
     * lockState is a ZigBee lock's: 0 up (locked), 1 down, 88 moving.
     */
    public static class Lock {
        public String lockCode;
        public long ownerId;
        public List<Long> beneficiaryIds = new ArrayList<>();
        public int lockType;
        public String lockAlias;
        public String lockAddr;
        public String lockMac;
        public String lockKey;
        public int parkId;
        public String berthNo;
        public int shareState = 2;
        public int shareLimit = 5;
        public String endValidDate;
        public String shareCode;
        public int lockState;
    }

    /** A parking record: amounts in fen; it is a bill while shouldPayTotal exceeds paid. */
    public static class Record {
        public String uniqueId;
        public int parkId;
        public String plateNo;
        public int plateColor;
        public String parkStartTime;
        public String parkEndTime;
        public int shouldPayTotal;
        public int paid;
        public String berthNo;
        /** Paid before the fee was known (fen); the bill asks for what is left less this. */
        public int preCharge;
    }

    /** An advert on the home banner: for a city, or for 全国 (the whole country). */
    public static class Advert {
        public String cityName;
        public String advertTitle;
        public String advertUrl;
        public String picUrl;
    }

    /**
     * A booking (BookEndpoints): orderState 1 paid and valid until endTime (answered as 2,
     * finished, after it), 3 cancelled and refunding, 4 cancelled and refunded; times in ms;
     * parkState 1 once the car is in. berthNo null: any general berth; amount and refund in fen.
     * The invoice lists read the paid ones.
     */
    public static class BookOrder {
        public int orderId;
        public String orderNo;
        public long userId;
        public int parkId;
        public String plateNo;
        public int plateColor;
        public String berthNo;
        public long startTime;
        public long endTime;
        public int orderState;
        public int parkState;
        public int amount;
        public int payType;
        public int refund;
    }

    /**
     * A bag (BagEndpoints): a pass for its plates at its lot (and the lot's associated lots),
     * pkgType 1 month card, 2 count card, 3 day card, from startDate to endDate (yyyy-MM-dd, both
     * included), on berthNo when it holds one. Each purchase or renewal is one record, and one
     * BagOrder for the invoice lists.
     */
    public static class Bag {
        public String bagId;
        public long userId;
        public int parkId;
        public int pkgType;
        public String berthNo;
        public String startDate;
        public String endDate;
        public boolean cancelled;
        public List<Plate> plates = new ArrayList<>();
        public List<BagRecord> records = new ArrayList<>();
    }

    /**
     * One purchase of a bag: orderState 1 paid, 2 refunding, 3 refunded; payType 1 Alipay, 2
     * WeChat Pay, 3 balance; amount and refund in fen; purchaseTime yyyy-MM-dd HH:mm:ss.
     */
    public static class BagRecord {
        public String orderNo;
        public int pkgType;
        public int duration;
        public int amount;
        public int payType;
        public String purchaseTime;
        public String startDate;
        public String endDate;
        public int orderState = 1;
        public int refund;
    }

    /** A page viewNotes shows: 98 the service terms, 99 the privacy policy. */
    public static class Note {
        public int noteType;
        public String title;
        public String content;
    }

    /**
     * A paid bag (monthly pass; the invoice lists read it): pkgType 1 month card, 2 time card;
     * times in ms; amount in fen.
     */
    public static class BagOrder {
        public String orderNo;
        public long userId;
        public int parkId;
        public String plateNo;
        public int plateColor;
        public int pkgType;
        public long payTime;
        public long startTime;
        public long endTime;
        public int amount;
    }

    /** A balance recharge package: price in fen. */
    public static class RechargePackage {
        public int price;
        public String tagName;
        public String explain;
    }

    /** One change of a user's balance, as the balance history shows it: amount in fen, signed. */
    public static class Bargain {
        public int bargainId;
        public long userId;
        public String name;
        public int amount;
        /** The balance after it, in fen. */
        public int balance;
        /** "yyyy-MM-dd HH:mm:ss" */
        public String time;
    }

    /**
     * An order to pay. orderType as isOrderEffect asks for it: 1 recharge, 2 booking or bag, 5
     * bill (others may add theirs); payType 1 Alipay, 2 WeChat Pay, 3 balance; orderState 1 taken
     * effect, 2 not paid yet, 3 failed. Amount in fen.
     */
    public static class Order {
        public String orderNo;
        public long userId;
        public int orderType;
        public int payType;
        public int amount;
        public String note;
        public int orderState = 2;
        /** What the order does once paid (adds the balance, books the berth…); run once. */
        public transient Runnable effect;
    }

    public static class Session {
        public long userId;
        public String deviceId;
        public long expiresAt;
    }

    public static class Device {
        public int deviceType;
        public String deviceId;
        public String deviceName;
    }

    private static class Code {
        String code;
        long expiresAt;
    }

    // from the seed
    public Map<String, Object> appConfig = new LinkedHashMap<>();
    public List<City> cities = new ArrayList<>();
    public List<Lot> lots = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Lock> locks = new ArrayList<>();
    public List<Record> records = new ArrayList<>();
    public List<Advert> adverts = new ArrayList<>();
    public List<BookOrder> bookOrders = new ArrayList<>();
    public List<Bag> bags = new ArrayList<>();
    public List<Note> notes = new ArrayList<>();
    /** The customer service contact: phone, serviceTime. */
    public Map<String, Object> customerService = new LinkedHashMap<>();
    public List<BagOrder> bagOrders = new ArrayList<>();
    /** The balance history of every user, oldest first. */
    public List<Bargain> bargains = new ArrayList<>();
    /** Pay methods a lot offers when it names none ("1" Alipay, "2" WeChat Pay, comma-separated). */
    public String paymentCapacity = "1,2";
    /** Balance recharge packages and whether an own amount may be recharged. */
    public List<RechargePackage> rechargePackages = new ArrayList<>();
    public boolean rechargeCustom = true;

    // from requests
    public transient Map<String, Session> sessions = new HashMap<>();
    public transient Map<String, Device> devices = new LinkedHashMap<>();
    /** Files served by GET files/NAME: uploaded avatars, published update packages. */
    public transient Map<String, Routes.Page> files = new HashMap<>();
    private transient Map<String, Code> codes = new HashMap<>();
    private transient Map<String, Long> verified = new HashMap<>();
    private transient SecureRandom random = new SecureRandom();
    public transient List<Order> orders = new ArrayList<>();
    private transient int orderCount;

    /** A fresh state from seed.json. */
    public static State fromSeed() {
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("msp/seed.json is not on the class path");
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            // Gson builds it through the no-argument constructor, so the request-side fields start
            // empty
            return new Gson().fromJson(reader, State.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public User userByPhone(String phone) {
        for (User user : users) {
            if (user.phone != null && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose phone or user name is the account. */
    public User userByAccount(String account) {
        User user = userByPhone(account);
        if (user != null) {
            return user;
        }
        for (User candidate : users) {
            if (candidate.userName != null && candidate.userName.equals(account)) {
                return candidate;
            }
        }
        return null;
    }

    public User userById(long userId) {
        for (User user : users) {
            if (user.userId == userId) {
                return user;
            }
        }
        return null;
    }

    public User addUser(String phone) {
        long max = 1000;
        for (User user : users) {
            max = Math.max(max, user.userId);
        }
        User user = new User();
        user.userId = max + 1;
        user.phone = phone;
        user.userName = phone;
        users.add(user);
        return user;
    }

    public Lot lot(int parkId) {
        for (Lot lot : lots) {
            if (lot.parkId == parkId) {
                return lot;
            }
        }
        return null;
    }

    /** Serves the file at files/NAME (a later one of the same name replaces it); returns that path. */
    public String putFile(String name, String contentType, byte[] body) {
        files.put(name, new Routes.Page(contentType, body));
        return "files/" + name;
    }

    /** Opens a session for the user and returns its token. */
    public String openSession(User user, String deviceId) {
        Session session = new Session();
        session.userId = user.userId;
        session.deviceId = deviceId;
        session.expiresAt = now() + TOKEN_LIFETIME_MS;
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, session);
        return token;
    }

    /** The user of a live token, or null for an unknown or expired one. */
    public User userOfToken(String token) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null || session.expiresAt <= now()) {
            return null;
        }
        return userById(session.userId);
    }

    /** Whether the user has a live session opened from this device. */
    public boolean hasLiveSession(User user, String deviceId) {
        for (Session session : sessions.values()) {
            if (session.userId == user.userId && session.expiresAt > now() && deviceId != null
                    && deviceId.equals(session.deviceId)) {
                return true;
            }
        }
        return false;
    }

    /** Test hook: the token expires now. */
    public void expire(String token) {
        Session session = sessions.get(token);
        if (session != null) {
            session.expiresAt = now();
        }
    }

    /** Issues a new six-digit code for the phone; it replaces an earlier one. */
    public String issueCode(String phone) {
        Code code = new Code();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.expiresAt = now() + CODE_LIFETIME_MS;
        codes.put(phone, code);
        return code.code;
    }

    /** Test hook: the live code last issued for the phone, or null. */
    public String codeFor(String phone) {
        Code code = codes.get(phone);
        return code == null || code.expiresAt <= now() ? null : code.code;
    }

    /** Whether the code is the phone's live code; a matching code is used up. */
    public boolean takeCode(String phone, String code) {
        if (code == null || !code.equals(codeFor(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    public void markVerified(String phone) {
        verified.put(phone, now() + VERIFIED_LIFETIME_MS);
    }

    /** Whether the phone passed submitVerificationCode lately; the mark is used up. */
    public boolean takeVerified(String phone) {
        Long until = verified.remove(phone);
        return until != null && until > now();
    }

    /** The time as the answers write it: "yyyy-MM-dd HH:mm:ss", China time. */
    public String timeText(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(millis));
    }

    /**
     * Pays from the user's balance and writes it to the history under the note: the helper every
     * endpoint that takes a balance payment (payType 3) calls. A balance below the amount is
     * answered with BALANCE_NOT_ENOUGH and nothing changes.
     */
    public Bargain payByBalance(User user, int amount, String note) {
        if (amount <= 0) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 amount");
        }
        if (user.balance < amount) {
            throw new MspError(MspError.BALANCE_NOT_ENOUGH, "余额不足");
        }
        return changeBalance(user, -amount, note);
    }

    /** Adds to (or, negative, takes from) the user's balance and writes it to the history. */
    public Bargain changeBalance(User user, int amount, String note) {
        user.balance += amount;
        Bargain bargain = new Bargain();
        bargain.bargainId = bargains.isEmpty() ? 1 : bargains.get(bargains.size() - 1).bargainId + 1;
        bargain.userId = user.userId;
        bargain.name = note;
        bargain.amount = amount;
        bargain.balance = user.balance;
        bargain.time = timeText(now());
        bargains.add(bargain);
        return bargain;
    }

    /**
     * A new order of the user. Paid by balance (payType 3) it is paid here, through payByBalance,
     * and takes effect at once; paid by Alipay or WeChat Pay it stays unpaid (orderState 2) until
     * payOrder hears it was paid. The effect runs once, when the order is paid.
     */
    public Order createOrder(User user, int orderType, int payType, int amount, String note, Runnable effect) {
        if (payType < 1 || payType > 3) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 payType");
        }
        Order order = new Order();
        order.orderNo = String.format(Locale.ROOT, "%d%012d", orderType, ++orderCount);
        order.userId = user.userId;
        order.orderType = orderType;
        order.payType = payType;
        order.amount = amount;
        order.note = note;
        order.effect = effect;
        if (payType == 3) {
            payByBalance(user, amount, note);
        }
        orders.add(order);
        if (payType == 3) {
            takeEffect(order);
        }
        return order;
    }

    public Order order(String orderNo) {
        for (Order order : orders) {
            if (order.orderNo.equals(orderNo)) {
                return order;
            }
        }
        return null;
    }

    /**
     * The order was paid outside (Alipay, WeChat Pay): as the payment platform's notice to the
     * backend, or an order-effect call that carries the paid result. It takes effect once; null
     * for an unknown order.
     */
    public Order payOrder(String orderNo) {
        Order order = order(orderNo);
        if (order != null && order.orderState == 2) {
            takeEffect(order);
        }
        return order;
    }

    private void takeEffect(Order order) {
        order.orderState = 1;
        if (order.effect != null) {
            order.effect.run();
        }
    }
}
