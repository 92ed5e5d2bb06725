-- Perf inventory rows that the example events read; run.sh loads them and removes them afterwards.

INSERT INTO "DM"."Service" ("rssUuid", "res_ins_id", "name") VALUES
    ('ex-evpn-1', '301', 'svc-east'), ('ex-evpn-2', '302', 'svc-west');

-- The region "East": its id is the one the in-memory ID generator gives it in a run of events.json.
INSERT INTO "DM"."Region" ("rssUuid", "res_ins_id", "name", "parentId") VALUES
    ('ex-region-east', '1004', 'East', '1');

INSERT INTO "DM"."Interface" ("rssUuid", "res_ins_id", "name", "nodeId") VALUES
    ('ex-if-1', '201', 'GE0/0/1', '101'), ('ex-if-2', '202', 'GE0/0/2', '102');

INSERT INTO "ANLY"."IPInterface" ("rssUuid", "res_ins_id", "name") VALUES
    ('ex-if-1', '201', 'GE0/0/1'), ('ex-if-2', '202', 'GE0/0/2');

INSERT INTO "DM"."Point2PointLink" ("rssUuid", "res_ins_id", "name",
    "MobileCarrier_aEndDeviceID", "MobileCarrier_aEndDevRSSUUID", "MobileCarrier_aEndLtpRSSUUID",
    "MobileCarrier_zEndDeviceID", "MobileCarrier_zEndDevRSSUUID", "MobileCarrier_zEndLtpRSSUUID") VALUES
    ('ex-link-1', '401', 'link-1', '101', 'ex-ne-1', 'ex-if-1', '102', 'ex-ne-2', 'ex-if-2'),
    ('ex-link-2', '402', 'link-2', '103', 'ex-ne-3', 'ex-if-3', '102', 'ex-ne-2', 'ex-if-4');

INSERT INTO "DM"."Tunnel" ("rssUuid", "res_ins_id", "name", "srcNodeId", "dstNodeId") VALUES
    ('ex-tunnel-1', '501', 'Tunnel10', '101', '103'), ('ex-tunnel-2', '502', 'Tunnel20', '103', '102');

INSERT INTO "DM"."Vrf" ("rssUuid", "res_ins_id", "name", "nodeId") VALUES
    ('ex-vrf-1', '701', 'vpn-1', '101'), ('ex-vrf-2', '702', 'vpn-2', '102');

INSERT INTO "DM"."Evpl" ("rssUuid", "res_ins_id", "name", "nodeId") VALUES
    ('ex-evpl-1', '801', 'evpl-1', '101'), ('ex-evpl-2', '802', 'evpl-2', '102');

INSERT INTO "DM"."Evi" ("rssUuid", "res_ins_id", "name", "nodeId") VALUES
    ('ex-evi-1', '911', 'evi-1', '101'), ('ex-evi-2', '912', 'evi-2', '102');

INSERT INTO "DM"."Bd" ("rssUuid", "res_ins_id", "name", "nodeId") VALUES
    ('ex-bd-1', '911', 'bd-1', '101'), ('ex-bd-2', '912', 'bd-2', '102');
