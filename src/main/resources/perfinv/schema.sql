-- Perf inventory tables that the handlers read and write; every column is text.
CREATE SCHEMA IF NOT EXISTS "DM";
CREATE SCHEMA IF NOT EXISTS "ANLY";

CREATE TABLE IF NOT EXISTS "DM"."Service" ("res_ins_id" text, "rssUuid" text PRIMARY KEY, "name" text);

CREATE TABLE IF NOT EXISTS "DM"."Region" ("res_ins_id" text, "rssUuid" text PRIMARY KEY, "name" text,
    "parentId" text);

CREATE TABLE IF NOT EXISTS "DM"."Interface" ("res_ins_id" text, "rssUuid" text PRIMARY KEY, "name" text,
    "nodeId" text, "MobileCarrier_serviceId" text, "MobileCarrier_serviceName" text);

CREATE TABLE IF NOT EXISTS "DM"."Point2PointLink" ("res_ins_id" text, "rssUuid" text PRIMARY KEY, "name" text,
    "MobileCarrier_aEndDeviceID" text, "MobileCarrier_zEndDeviceID" text,
    "MobileCarrier_aEndDevRSSUUID" text, "MobileCarrier_zEndDevRSSUUID" text,
    "MobileCarrier_aEndLtpRSSUUID" text, "MobileCarrier_zEndLtpRSSUUID" text,
    "MobileCarrier_aEndDeviceName" text, "MobileCarrier_zEndDeviceName" text,
    "MobileCarrier_aEndDeviceIP" text, "MobileCarrier_zEndDeviceIP" text,
    "MobileCarrier_aRegionId" text, "MobileCarrier_zRegionId" text,
    "MobileCarrier_aRegionName" text, "MobileCarrier_zRegionName" text,
    "MobileCarrier_aEndInterfaceName" text, "MobileCarrier_zEndInterfaceName" text);

CREATE TABLE IF NOT EXISTS "DM"."Tunnel" ("res_ins_id" text, "rssUuid" text PRIMARY KEY, "name" text,
    "srcNodeId" text, "dstNodeId" text);

CREATE TABLE IF NOT EXISTS "DM"."Vrf" ("res_ins_id" text, "rssUuid" text PRIMARY KEY, "name" text, "nodeId" text);

CREATE TABLE IF NOT EXISTS "DM"."Evpl" ("res_ins_id" text, "rssUuid" text PRIMARY KEY, "name" text, "nodeId" text);

CREATE TABLE IF NOT EXISTS "DM"."Evi" ("res_ins_id" text, "rssUuid" text PRIMARY KEY, "name" text, "nodeId" text);

CREATE TABLE IF NOT EXISTS "DM"."Bd" ("res_ins_id" text, "rssUuid" text PRIMARY KEY, "name" text, "nodeId" text);

CREATE TABLE IF NOT EXISTS "ANLY"."IPInterface" ("res_ins_id" text, "rssUuid" text PRIMARY KEY, "name" text,
    "MobileCarrier_serviceId" text, "MobileCarrier_serviceName" text);
