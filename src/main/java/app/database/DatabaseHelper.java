/*
 * Defines the schema of the app's SQLite file and hooks it into SQLiteOpenHelper, which calls
 * onCreate for a new file and onUpgrade when the stored version is lower than the one passed to
 * super. onCreate builds six core tables directly, then calls the grouped create methods.
 * onUpgrade reruns the grouped methods plus the column-adding ones. Reruns stay harmless because
 * tables use CREATE TABLE IF NOT EXISTS, or their statements sit in try blocks that swallow
 * already-exists and duplicate-column errors. Within a shared try, the first such error skips the
 * remaining statements of that block.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context pContext) {
        // The file name selects which file is opened. Raising the version number makes existing
        // installs with a lower stored version run onUpgrade on next open.
        super(pContext, "MyDBName15.db", null, 38);
    }

    /**
     * Runs from both onCreate and onUpgrade, so every statement must tolerate tables and columns
     * that already exist; each try block isolates one group of statements from failures in
     * another.
     */
    public void createPacketTables(SQLiteDatabase pDatabase) {
        try {
            // In a try of its own, so a failure here does not stop the packet tables below from
            // being created.
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " ContentList" + "( " + "ID" + " TEXT " + " , " + "Title" + " TEXT " + " , " + "Comment" + " TEXT " + " , " + "GreenImgUrl" + " TEXT " + " , " + "GrayImgUrl" + " TEXT )"));
        } catch (Exception e) {
        }
        try {
            // All of these share one try, so if any statement throws, the tables after it are not
            // created on this run. IF NOT EXISTS keeps an existing table from causing such a
            // throw.
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + "PacketNotify" + "( " + "NotifyID" + " INTEGER " + " , " + "NotifyTitle" + " TEXT " + " , " + "NotifyDescription" + " TEXT " + " , " + "NotifyMaxTimeStamp" + " TEXT " + " , " + "NotifyMinTimeStamp" + " TEXT " + " , " + "NotifyShowAlarm" + " TEXT " + " , " + "NotifySoundPlay" + " TEXT " + " , " + "NotifyVibration" + " TEXT " + " , " + "NotifyTypeExecute" + " TEXT " + " , " + "NotifyLinkExecute" + " TEXT " + " , " + "NotifyStatus" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " PacketUser" + "( " + "IDUser" + " TEXT " + " " + " , " + "FullName" + " TEXT " + " , " + "UserNationalCode" + " TEXT " + " , " + "UserMobile" + " TEXT " + " , " + "IsOffice" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " PacketUserRoleList" + "( " + "RoleName" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " OriginList" + "( " + "ID" + " TEXT " + " , " + "Name" + " TEXT " + " , " + "IDParcelProvince" + " TEXT " + " , " + "LatitudeProvince" + " TEXT " + " , " + "IsTerminal" + " TEXT " + " , " + "LongitudeProvince" + " TEXT " + " , " + "NameParcelProvince" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " DestList" + "( " + "ID" + " TEXT " + " , " + "Name" + " TEXT " + " , " + "IDParcelProvince" + " TEXT " + " , " + "LatitudeProvince" + " TEXT " + " , " + "IsTerminal" + " TEXT " + " , " + "LongitudeProvince" + " TEXT " + " , " + "NameParcelProvince" + " TEXT )"));
            // The range bounds are TEXT columns, so comparisons against them are textual unless
            // cast; for example "9" sorts after "10".
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " ValueList" + "( " + "ID" + " TEXT " + " , " + "FromValue" + " TEXT " + " , " + "ToValue" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " WeightList" + "( " + "ID" + " TEXT " + " , " + "FromWeight" + " TEXT " + " , " + "ToWeight" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " PackageList" + "( " + "ID" + " TEXT " + " , " + "Title" + " TEXT " + " , " + "PackageType" + " TEXT " + " , " + "Width" + " TEXT " + " , " + "Height" + " TEXT " + " , " + "Length" + " TEXT " + " , " + "GreenImgUrl" + " TEXT " + " , " + "GrayImgUrl" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " UserAddressList" + "( " + "AddressType" + " TEXT " + " , " + "UserID" + " TEXT " + " , " + "IsDefault" + " TEXT " + " , " + "ID" + " TEXT " + " , " + "FullName" + " TEXT " + " , " + "NationalCode" + " TEXT " + " , " + "Mobile" + " TEXT " + " , " + "Tell" + " TEXT " + " , " + "Terminals" + " TEXT " + " , " + "IDTerminals" + " TEXT " + " , " + "City" + " TEXT " + " , " + "Province" + " TEXT " + " , " + "ZipCode" + " TEXT " + " , " + "Address" + " TEXT " + " , " + "Latitude" + " TEXT " + " , " + "Longitude" + " TEXT )"));
            // INTEGER PRIMARY KEY AUTOINCREMENT makes ID the rowid and assigns it when an insert
            // omits it. SQLite also never reuses an ID from a deleted row, because it tracks the
            // highest value in sqlite_sequence.
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " Boxes" + "( " + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT " + " , " + "ContentType" + " TEXT " + " , " + "Content" + " TEXT " + " , " + "Weight" + " TEXT " + " , " + "PackagesBox" + " TEXT " + " , " + "Value" + " TEXT " + " , " + "Price" + " TEXT " + " , " + "Breaking" + " TEXT " + " , " + "Length" + " TEXT " + " , " + "Width" + " TEXT " + " , " + "Height" + " TEXT " + " , " + "DescContent" + " TEXT " + " , " + "CityFrom" + " TEXT " + " , " + "CityTo" + " TEXT " + " , " + "IDBill" + " TEXT " + " , " + "IDOriginCity" + " TEXT " + " , " + "IDDestCity" + " TEXT " + " , " + "Count" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " CourierVehicleList" + "( " + "ID" + " TEXT " + " , " + "Name" + " TEXT " + " , " + "IsActive" + " TEXT " + " , " + "GreenImgUrl" + " TEXT " + " , " + "Description" + " TEXT " + " , " + "MaxWeight" + " TEXT " + " , " + "GrayImgUrl" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " OrderList" + "( " + "ID" + " TEXT " + " , " + "Name" + " TEXT " + " , " + "Description" + " TEXT " + " , " + "IsActive" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " OrderStatusList" + "( " + "ID" + " TEXT " + " , " + "BLCode" + " TEXT " + " , " + "Name" + " TEXT " + " , " + "Description" + " TEXT " + " , " + "GreenImgUrl" + " TEXT " + " , " + "GrayImgUrl" + " TEXT " + " , " + "IsActive" + " TEXT )"));
            // The CREATE already contains the seven columns added by the ALTER block below and
            // IsFollowUpOriginCourier. Those ALTERs therefore only change a PacketInquiry created
            // before those columns existed.
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " PacketInquiry" + "( " + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT " + " , " + "SFullName" + " TEXT " + ", " + "SNationalCode" + " TEXT " +  ", " + "SMobile" + " TEXT " +  ", " + "STell" + " TEXT " +  ", " + "SZipCode" + " TEXT " + ", " + "SAddress" + " TEXT " +  ", " + "SParcelCityName" + " TEXT " + ", " + "RFullName" + " TEXT " +  ", " + "RNationalCode" + " TEXT " +  ", " + "RMobile" + " TEXT " +  ", " + "RTell" + " TEXT " +  ", " + "RZipCode" + " TEXT " + ", " + "RAddress" + " TEXT " +  ", " + "RParcelCityName" + " TEXT " +  ", " + "HasPackage" + " TEXT " + ", " + "HasInsurance" + " TEXT " +  ", " + "OrderTypeName" + " TEXT " +  ", " + "ParcelCompanyName" + " TEXT " +  ", " + "SendDate" + " TEXT " + ", " + "CourierVehicleTypeName" + " TEXT " + ", " + "VehicleTypeName" + " TEXT " + ", " + "Comment" + " TEXT " + ", " + "DateRequest" + " TEXT " + ", " + "Amount" + " TEXT " + ", " + "BLCode" + " TEXT " + ", " + "DatePay" + " TEXT " + ", " + "payment" + " TEXT " + ", " + "UserMessage" + " TEXT " + ", " + "OriginCourier" + " TEXT " + ", " + "DestCourier" + " TEXT " + ", " + "IsRefund" + " TEXT " + ", " + "RemainingTimeWaiting" + " TEXT " + ", " + "OriginCourierFirstName" + " TEXT " + ", " + "OriginCourierLastName" + " TEXT " + ", " + "OriginCourierMobile" + " TEXT " + ", " + "OriginCourierNationalCode" + " TEXT " + ", " + "OriginCourierCourierVehicleType" + " TEXT " + ", " + "OriginCourierPlateNumber" + " TEXT " + ", " + "OriginCourierDateDispatch" + " TEXT " + ", " + "DestCourierFirstName" + " TEXT " + ", " + "DestCourierLastName" + " TEXT " + ", " + "DestCourierMobile" + " TEXT " + ", " + "DestCourierNationalCode" + " TEXT " + ", " + "DestCourierCourierVehicleType" + " TEXT " + ", " + "DestCourierPlateNumber" + " TEXT " + ", " + "DestCourierDateDispatch" + " TEXT " + ", " + "DeliveryNationalCode" + " TEXT " + ", " + "DeliveryMobile" + " TEXT " + ", " + "DeliveryFullName" + " TEXT " + ", " + "DeliveryDeliveryStatus" + " TEXT " + ", " + "DeliveryDeliveryDate" + " TEXT " + ", " + "IDBill" + " TEXT " + ", " + "OriginCourierText" + " TEXT " + ", " + "DestCourierText" + " TEXT " + ", " + "OrderType" + " TEXT " + ", " + "OwnerShipTypeName" + " TEXT " + ", " + "InsurancePrice" + " TEXT " + ", " + "OriginCourierPrice" + " TEXT " + ", " + "DestCourierPrice" + " TEXT " + ", " + "TotalSubPrice" + " TEXT " + ", " + "PackagingPrice" + " TEXT " + ", " + "IsFollowUpOriginCourier" + " TEXT " + ", " + "OriginCourierFollowUpType" + " TEXT " + ", " + "OrderStatusTypeName" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " InquiryBox" + "( " + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT " + " , " + "ParentID" + " TEXT " + " , " + "CountParcel" + " TEXT " + " , " + "ParcelWeightFrom" + " TEXT " + " , " + "ParcelWeightTo" + " TEXT " + " , " + "ParcelValueFrom" + " TEXT " + " , " + "ParcelValueTo" + " TEXT " + " , " + "ParcelPackageName" + " TEXT " + " , " + "IsLiquidAndBreaking" + " TEXT " + " , " + "Length" + " TEXT " + " , " + "Width" + " TEXT " + " , " + "Height" + " TEXT " + " , " + "Title" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " myContactTable" + "( " + "myContactID" + " INTEGER PRIMARY KEY AUTOINCREMENT " + " , " + "myContactTell" + " TEXT " + " , " + "myContactSMS" + " TEXT " + " , " + "myContactCall" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " InquiryResend" + "( " + "InquiryResendID" + " INTEGER PRIMARY KEY AUTOINCREMENT " + " , " + "TotalSub" + " TEXT " + " , " + "Insurance" + " TEXT " + " , " + "OriginCourier" + " TEXT " + " , " + "DestCourier" + " TEXT " + " , " + "Packaging" + " TEXT " + " , " + "TotalMain" + " TEXT " + " , " + "SourceAddress" + " TEXT " + " , " + "DestinationAddress" + " TEXT " + " , " + "ObjectRequest" + " TEXT " + " , " + "parcelId" + " TEXT " + " , " + "IDBill" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " TimeList" + "( " + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT " + " , " + "Text" + " TEXT " + " , " + "Value" + " TEXT )"));
        } catch (Exception e) {
        }
        try {
            // SQLite's ADD COLUMN throws when the column already exists, and all seven ALTERs
            // share one try. If PacketInquiry already has OriginCourierFollowUpType, none of the
            // six after it run. A table lacking all seven gains all of them.
            pDatabase.execSQL((" ALTER TABLE PacketInquiry ADD COLUMN " + "OriginCourierFollowUpType" + " TEXT "));
            pDatabase.execSQL((" ALTER TABLE PacketInquiry ADD COLUMN " + "PackagingPrice" + " TEXT "));
            pDatabase.execSQL((" ALTER TABLE PacketInquiry ADD COLUMN " + "TotalSubPrice" + " TEXT "));
            pDatabase.execSQL((" ALTER TABLE PacketInquiry ADD COLUMN " + "DestCourierPrice" + " TEXT "));
            pDatabase.execSQL((" ALTER TABLE PacketInquiry ADD COLUMN " + "OriginCourierPrice" + " TEXT "));
            pDatabase.execSQL((" ALTER TABLE PacketInquiry ADD COLUMN " + "InsurancePrice" + " TEXT "));
            pDatabase.execSQL((" ALTER TABLE PacketInquiry ADD COLUMN " + "OwnerShipTypeName" + " TEXT "));

        } catch (Exception e) {
        }

        // Kept in a block of its own so an existing column cannot skip the additions above or be
        // skipped by them.
        try {
            // On a freshly created table this fails as a duplicate and is ignored; it only adds
            // the column to an older PacketInquiry.
            pDatabase.execSQL((" ALTER TABLE PacketInquiry ADD COLUMN " + "IsFollowUpOriginCourier" + " TEXT "));
        } catch (Exception e) {
        }

        try {
            // The ticket table is created only in onCreate, with isTaxi already present. Here the
            // column is added only to an older ticket table; a duplicate column or a missing table
            // is swallowed.
            pDatabase.execSQL((" ALTER TABLE ticket ADD COLUMN " + "isTaxi" + " TEXT "));

        } catch (Exception e) {
        }
    }

    /**
     * Not wrapped in try, so an error propagates out of onCreate or onUpgrade. IF NOT EXISTS keeps
     * a rerun from failing. The TEXT primary key rejects a second row with the same ID.
     */
    public void createContentVersionTable(SQLiteDatabase pDatabase) {
        pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + "ContentVersion" + "( " + "ID" + " TEXT primary key" + " , " + "VersionUp" + " TEXT " + " , " + "VersionData" + " TEXT " + " , " + "VersionDown" + " TEXT " + "  )"));
    }

    public void createDiscountTable(SQLiteDatabase pDatabase) {
        // No key or constraint, so the same DiscountCode can be stored more than once.
        pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + "DiscountTable" + "( " + "DiscountCode" + " TEXT " + " , " + "DiscountType" + " TEXT " + " , " + "DiscountValue" + " TEXT " + " , " + "DiscountCharter" + " TEXT " + " , " + "DiscountBusTicket" + " TEXT " + " , " + "DiscountNumberOfUse" + " TEXT " + " , " + "DiscountMinAmount" + " TEXT " + " , " + "DiscountOriginCode" + " TEXT " + " , " + "DiscountOriginName" + " TEXT " + " , " + "DiscountDestCode" + " TEXT " + " , " + "DiscountDestName" + " TEXT " + " , " + "DiscountCompanyList" + " TEXT " + " , " + "DiscountFormat" + " TEXT " + " , " + "DiscountUseByCompany" + " TEXT " + "  )"));
    }

    /**
     * Uses plain CREATE TABLE without IF NOT EXISTS. On an upgrade where InWayInquiry already
     * exists, the first statement throws and the rest of the first block is skipped. The second
     * try still runs on its own.
     */
    public void createInWayTables(SQLiteDatabase pDatabase) {
        try {
            // An INTEGER primary key is a rowid alias without AUTOINCREMENT, so after the highest
            // row is deleted its ID can be handed out again.
            pDatabase.execSQL((" CREATE TABLE " + " InWayInquiry" + "( " + "ID" + " INTEGER primary key" + " , " + "IDBWPassenger" + " TEXT " + " , " + "IDBWStatement" + " TEXT " + " , " + "CompanyName" + " TEXT " + " , " + "DateMove" + " TEXT " + " , " + "TimeMove" + " TEXT " + " , " + "OriginName" + " TEXT " + " , " + "DestName" + " TEXT " + " , " + "Price" + " TEXT " + " , " + "TotalPrice" + " TEXT " + " , " + "FullName" + " TEXT " + " , " + "Mobile" + " TEXT " + " , " + "BWCode" + " TEXT " + " , " + "BaseCompany" + " TEXT " + " , " + "CarType" + " TEXT " + " , " + "ServiceCode" + " TEXT " + " , " + "NationalCode" + " TEXT " + " , " + "Nationality" + " TEXT " + " , " + "MenCount" + " TEXT " + " , " + "WomenCount" + " TEXT " + " , " + "ApproximateTime" + " TEXT " + " , " + "VehicleType" + " TEXT " + " , " + "OriginStation" + " TEXT " + " , " + "DestStation" + " TEXT " + " , " + "AllowSupport" + " TEXT " + " , " + "DriverMobile" + " TEXT " + " , " + "Status" + " TEXT " + " , " + "StatusText" + " TEXT " + " , " + "StatusDateTime" + " TEXT " + " , " + "RequestFromBW" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE " + " InWaySupportTypes" + "( " + "ID" + " INTEGER primary key" + " , " + "InWayType" + " TEXT " + " , " + "InWayTitle" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE " + " InWayRequestedMy" + "( " + "ID" + " INTEGER primary key" + " , " + "IDBWPassenger" + " TEXT " + " , " + "NextTimeStamp" + " TEXT " + " , " + "TimeWaitingSecond" + " TEXT " + " , " + "TimeCallServiceSecond" + " TEXT " + " , " + "TimeCachePassengerRequestMinute" + " TEXT " + " , " + "IDStatementMelsaNix" + " TEXT " + " , " + "OriginName" + " TEXT " + " , " + "DestName" + " TEXT " + " , " + "FullName" + " TEXT " + " , " + "NationalCode" + " TEXT " + " , " + "Mobile" + " TEXT " + " , " + "Nationality" + " TEXT " + " , " + "ApproximateTime" + " TEXT " + " , " + "VehicleType" + " TEXT " + " , " + "PublishDown" + " TEXT " + " , " + "currentTimeStamp" + " TEXT " + " , " + "ResponseRequest" + " TEXT " + " , " + "stateRequest" + " TEXT " + " , " + "MenCount" + " TEXT " + " , " + "WomenCount" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE " + " InWayApproximateTimeTypes" + "( " + "ID" + " INTEGER primary key" + " , " + "InWayType" + " TEXT " + " , " + "InWayTitle" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE " + " InWayStatusTypes" + "( " + "ID" + " INTEGER primary key" + " , " + "InWayType" + " TEXT " + " , " + "InWayTitle" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE " + " InWayVehicleTypes" + "( " + "ID" + " INTEGER primary key" + " , " + "InWayType" + " TEXT " + " , " + "InWayTitle" + " TEXT )"));
        } catch (Exception e) {
        }
        try {
            // In a separate try, so it is attempted even when the tables above already exist and
            // their block fails at once.
            pDatabase.execSQL((" CREATE TABLE " + " InWayInquiryQuestionsChecks" + "( " + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT" + " , " + "BwCode" + " TEXT" + " , " + "UserCommentOnTravel" + " TEXT )"));
        } catch (Exception e) {
        }
    }

    /**
     * Each ALTER has its own try, so an existing column only skips its own statement. Called only
     * from onUpgrade, after createCharterTables. A charterItems table created in that same upgrade
     * already has these three columns, and the ALTERs fail as duplicates.
     */
    public void addCharterColumns(SQLiteDatabase pDatabase) {
        try {
            pDatabase.execSQL((" ALTER TABLE charterItems ADD COLUMN " + "charterVehicleModel" + " TEXT "));
        } catch (Exception e) {
        }
        try {
            pDatabase.execSQL((" ALTER TABLE charterItems ADD COLUMN " + "originStation" + " TEXT "));
        } catch (Exception e) {
        }
        try {
            pDatabase.execSQL((" ALTER TABLE charterItems ADD COLUMN " + "destStation" + " TEXT "));
        } catch (Exception e) {
        }
        try {
            // The onCreate version of ticket already includes companyTel, dateMoveReal and
            // discountCode, so these only change an older ticket table.
            pDatabase.execSQL(("ALTER TABLE ticket ADD COLUMN companyTel TEXT "));
        } catch (Exception ex) {
        }
        try {
            pDatabase.execSQL(("ALTER TABLE ticket ADD COLUMN dateMoveReal TEXT "));
        } catch (Exception exception) {
        }
        try {
            pDatabase.execSQL(("ALTER TABLE ticket ADD COLUMN discountCode TEXT "));

        } catch (Exception exception) {
        }
        try {
            // createCharterNotifyTable defines params already, so this only succeeds on a
            // CharterNotify created before that column existed.
            pDatabase.execSQL(("ALTER TABLE CharterNotify ADD COLUMN params TEXT "));

        } catch (Exception exception) {
        }

    }

    /**
     * The four ALTERs share one try. If ticket already has originName, the other three are
     * skipped, so the four columns are added together or not at all in the usual cases.
     */
    public void addTicketOriginDestColumns(SQLiteDatabase pDatabase) {
        try {
            pDatabase.execSQL((" ALTER TABLE ticket ADD COLUMN " + "originName" + " TEXT "));
            pDatabase.execSQL((" ALTER TABLE ticket ADD COLUMN " + "originCode" + " TEXT "));
            pDatabase.execSQL((" ALTER TABLE ticket ADD COLUMN " + "destName" + " TEXT "));
            pDatabase.execSQL((" ALTER TABLE ticket ADD COLUMN " + "destCode" + " TEXT "));
        } catch (Exception e) {
        }
    }

    /**
     * No try here, so an error propagates to onCreate or onUpgrade, where SQLiteOpenHelper rolls
     * back its transaction. IF NOT EXISTS makes reruns succeed.
     */
    public void createCharterLookupTables(SQLiteDatabase pDatabase) {
        pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + "CharterWords" + "( " + "ID" + " INTEGER primary key" + " , " + "WordName" + " TEXT )"));
        pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + "CharterBusType" + "( " + "ID" + " INTEGER primary key" + " , " + "BusType" + " TEXT" + " , " + "BusTitle" + " TEXT )"));
    }

    /**
     * The column list includes params, which addCharterColumns otherwise adds by ALTER to older
     * copies of this table.
     */
    public void createCharterNotifyTable(SQLiteDatabase pDatabase) {
        pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS CharterNotify( NotifyID INTEGER  , params TEXT  , NotifyTitle TEXT  , NotifyDescription TEXT  , NotifyMaxTimeStamp TEXT  , NotifyMinTimeStamp TEXT  , NotifyShowAlarm TEXT  , NotifySoundPlay TEXT  , NotifyVibration TEXT  , NotifyTypeExecute TEXT  , NotifyLinkExecute TEXT  , NotifyStatus TEXT )"));
    }

    /**
     * No try, so any failure aborts the whole create or upgrade. IF NOT EXISTS lets onUpgrade call
     * this on every version bump.
     */
    public void createCharterTables(SQLiteDatabase pDatabase) {
        pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + "cityCharterFrom" + "( " + "ID" + " INTEGER primary key" + " , " + "seen" + " INTEGER" + " , " + "cityCode" + " TEXT" + " , " + "name" + " TEXT )"));
        pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + " cityCharterTo" + "( " + "ID" + " INTEGER primary key" + " , " + "seen" + " INTEGER " + " , " + "sourceName" + " TEXT " + " , " + "cityCode" + " TEXT " + " , " + "name" + " TEXT )"));
        // Already contains charterVehicleModel, originStation and destStation, the columns
        // addCharterColumns adds to older charterItems tables.
        pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + "charterItems" + "( " + "ID" + " INTEGER primary key" + " , " + "charterState" + " TEXT " + " , " + "charterTrackingCode" + " TEXT " + " , " + "charterInterimCode" + " TEXT " + " , " + "charterServiceType" + " TEXT " + " , " + "charterVehicleType" + " TEXT " + " , " + "charterVehicleModel" + " TEXT " + " , " + "charterVehicleCount" + " TEXT " + " , " + "charterPassengerCount" + " TEXT " + " , " + "charterDateWent" + " TEXT " + " , " + "charterReturnDate" + " TEXT " + " , " + "charterTimeWent" + " TEXT " + " , " + "charterTimeReturn" + " TEXT " + " , " + "charterOriginName" + " TEXT " + " , " + "charterDestName" + " TEXT " + " , " + "charterPassengerName" + " TEXT " + " , " + "charterNationalityCode" + " TEXT " + " , " + "charterMobileNumber" + " TEXT " + " , " + "charterOrganName" + " TEXT " + " , " + "charterPhoneStatic" + " TEXT " + " , " + "charterPathBetween" + " TEXT " + " , " + "charterDescription" + " TEXT " + " , " + "charterRequestType" + " TEXT " + " , " + "charterTravelType" + " TEXT " + " , " + "charterOriginCode" + " TEXT " + " , " + "charterTimeCancel" + " TEXT " + " , " + "charterTimeStampWent" + " TEXT " + " , " + "destStation" + " TEXT " + " , " + "originStation" + " TEXT " + " , " + "charterDestCode" + " TEXT )"));
        pDatabase.execSQL((" CREATE TABLE IF NOT EXISTS " + "CharterCity" + "( " + "ID" + " INTEGER primary key" + " , " + "CityName" + " TEXT " + " , " + "CityCode" + " TEXT )"));
    }

    /**
     * Plain CREATE TABLE inside one try. If cityTaxiFrom already exists, the statement throws and
     * cityTaxiTo is not attempted on this run.
     */
    public void createTaxiTables(SQLiteDatabase pDatabase) {
        try {
            pDatabase.execSQL((" CREATE TABLE " + " cityTaxiFrom" + "( " + "ID" + " INTEGER primary key" + " , " + "seen" + " INTEGER" + " , " + "name" + " TEXT )"));
            pDatabase.execSQL((" CREATE TABLE " + " cityTaxiTo" + "( " + "ID" + " INTEGER primary key" + " , " + "seen" + " INTEGER " + " , " + "sourceName" + " TEXT " + " , " + "name" + " TEXT )"));
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(SQLiteDatabase pDatabase) {
        // Plain CREATE TABLE with no catch is used because onCreate runs only for a new file,
        // where these tables cannot exist yet. SQLiteOpenHelper runs onCreate inside a
        // transaction, so an exception rolls it back and leaves the version unset.
        pDatabase.execSQL((" CREATE TABLE " + " cityFrom" + "( " + "ID" + " INTEGER primary key" + " , " + "seen" + " INTEGER" + " , " + "name" + " TEXT )"));
        pDatabase.execSQL((" CREATE TABLE " + " cityTo" + "( " + "ID" + " INTEGER primary key" + " , " + "seen" + " INTEGER " + " , " + "sourceName" + " TEXT " + " , " + "name" + " TEXT )"));
        pDatabase.execSQL((" CREATE TABLE " + " apiCached" + "( " + "ID" + " INTEGER primary key" + " , " + "keyApi" + " TEXT " + " , " + "stampTime" + " TEXT " + " , " + "conditionApi" + " TEXT " + " , " + "valueApi" + " TEXT )"));
        pDatabase.execSQL((" CREATE TABLE " + " question" + "( " + "ID" + " INTEGER primary key" + " , " + "Caption" + " TEXT " + " , " + "Description" + " TEXT )"));
        pDatabase.execSQL((" CREATE TABLE " + " notification" + "( " + "ID" + " INTEGER primary key" + " , " + "title" + " TEXT " + " , " + "Description" + " TEXT " + " , " + "dates" + " TEXT " + " , " + "times" + " TEXT " + " , " + "Seen" + " TEXT )"));
        // Includes every column that the ticket ALTERs elsewhere add, so on a new database those
        // ALTERs all fail as duplicates and change nothing.
        pDatabase.execSQL((" CREATE TABLE " + " ticket" + "( " + "ID" + " INTEGER primary key" + " , " + "companyName" + " TEXT " + " , " + "BaseCompany" + " TEXT " + " , " + "route" + " TEXT " + " , " + "dateMove" + " TEXT " + " , " + "dateMoveReal" + " TEXT " + " , " + "timeMove" + " TEXT " + " , " + "carType" + " TEXT " + " , " + "numberChairs" + " TEXT " + " , " + "payPrice" + " TEXT " + " , " + "TalrilorOrderCode" + " TEXT " + " , " + "ticketNumber" + " TEXT " + " , " + "timeStamps" + " TEXT " + " , " + "userName" + " TEXT " + " , " + "companyTel" + " TEXT " + " , " + "discountCode" + " TEXT " + " , " + "originName" + " TEXT " + " , " + "originCode" + " TEXT " + " , " + "destName" + " TEXT " + " , " + "destCode" + " TEXT " + " , " + "isTaxi" + " TEXT " + " , " + "state" + " TEXT )"));
        createCharterTables(pDatabase);
        createCharterLookupTables(pDatabase);
        createCharterNotifyTable(pDatabase);
        createContentVersionTable(pDatabase);
        createDiscountTable(pDatabase);
        createInWayTables(pDatabase);
        // Runs its PacketInquiry and ticket ALTERs right after both tables were created with those
        // columns, so they throw and are swallowed here.
        createPacketTables(pDatabase);
        createTaxiTables(pDatabase);
    }

    // Re-runs the table creation and column additions; failures for already existing items are ignored.
    @Override
    public void onUpgrade(SQLiteDatabase pDatabase, int oldVersion, int newVersion) {
        // createCharterTables must come before addCharterColumns, so charterItems and
        // CharterNotify exist when their columns are altered. The six tables built directly in
        // onCreate are not recreated here, so the ticket ALTERs depend on the ticket table made in
        // onCreate.
        createCharterTables(pDatabase);
        createCharterLookupTables(pDatabase);
        createCharterNotifyTable(pDatabase);
        createDiscountTable(pDatabase);
        createContentVersionTable(pDatabase);
        // Adds origin and destination columns to a ticket table created before they were part of
        // its definition; on a ticket table that already has them, the ALTERs fail as duplicates
        // and are swallowed.
        addTicketOriginDestColumns(pDatabase);
        addCharterColumns(pDatabase);
        createInWayTables(pDatabase);
        createPacketTables(pDatabase);
        createTaxiTables(pDatabase);
    }
}
