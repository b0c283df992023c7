-- Sample data, loaded with the schema into a new database. Times are relative to now (epoch milliseconds).
SET @NOW = CAST(EXTRACT(EPOCH FROM CURRENT_TIMESTAMP) * 1000 AS BIGINT);
SET @H = 3600000;

INSERT INTO DepartmentDefinition VALUES (1, 'Help Desk', 'helpdesk@example.com', TRUE), (2, 'Facilities', NULL, FALSE);

INSERT INTO AaaUser (USER_ID, FIRST_NAME, LOGINNAME, EMAILID, PHONE, ACCOUNT, USERTYPE) VALUES
 (1, 'System', NULL, NULL, NULL, NULL, 'System'),
 (2, 'Administrator', 'administrator', 'administrator@example.com', '555-0100', NULL, 'Technician'),
 (3, 'Guest', NULL, 'guest@example.com', NULL, NULL, 'Requester'),
 (4, 'Heather Graham', 'technician', 'heather.graham@example.com', '555-0104', NULL, 'Technician'),
 (5, 'John Roberts', NULL, 'john.roberts@example.com', '555-0201', 'Acme Corp', 'Requester'),
 (6, 'Mary Smith', NULL, 'mary.smith@example.com', '555-0202', 'Globex', 'Requester'),
 (7, 'Johanna Meyer', NULL, 'johanna.meyer@example.com', '555-0203', 'Initech', 'Requester'),
 (8, 'Kevin Brown', NULL, 'kevin.brown@example.com', '555-0105', NULL, 'Technician'),
 (9, 'Linda Park', NULL, 'linda.park@example.com', '555-0106', NULL, 'Technician');
ALTER TABLE AaaUser ALTER COLUMN USER_ID RESTART WITH 100;

INSERT INTO UserDepartment VALUES (2, 1), (2, 2), (3, 1), (3, 2), (4, 1), (5, 1), (6, 1), (7, 2), (8, 1), (9, 2);

INSERT INTO UserPermission SELECT 2, P FROM (VALUES ('DepartmentAdmin'), ('ModifyRequests'), ('CanCloseRequest'),
 ('DeleteRequests'), ('AddRequestNotes'), ('EditRequestNotes'), ('DeleteRequestNotes'), ('EditOtherUserNotes'),
 ('DelOtherUserNotes'), ('ReplyToRequest'), ('ForwardingRequest')) AS T(P);
INSERT INTO UserPermission SELECT 4, P FROM (VALUES ('ModifyRequests'), ('CanCloseRequest'), ('AddRequestNotes'),
 ('EditRequestNotes'), ('DeleteRequestNotes'), ('ReplyToRequest'), ('ForwardingRequest')) AS T(P);

INSERT INTO StatusDefinition VALUES (1, 'Open', TRUE), (2, 'On Hold', TRUE), (3, 'Resolved', FALSE), (4, 'Closed', FALSE);
INSERT INTO PriorityDefinition VALUES (1, 'Low'), (2, 'Medium'), (3, 'High'), (4, 'Urgent');

INSERT INTO QueueDefinition VALUES (1, 'Hardware Support', 1), (2, 'Network', 1), (3, 'Maintenance', 2);
INSERT INTO QueueTechnician VALUES (1, 2), (1, 4), (2, 4), (2, 8), (3, 2), (3, 9);

INSERT INTO CategoryDefinition VALUES (1, 'Hardware', 1), (2, 'Software', 1), (3, 'Building', 2);
INSERT INTO SubCategoryDefinition VALUES (1, 'Desktop', 1), (2, 'Printer', 1), (3, 'Email', 2), (4, 'Office', 2),
 (5, 'Electrical', 3);
INSERT INTO ItemDefinition VALUES (1, 'Monitor', 1), (2, 'Keyboard', 1), (3, 'Toner', 2), (4, 'Paper jam', 2),
 (5, 'Outlook', 3), (6, 'Webmail', 3), (7, 'Word', 4), (8, 'Excel', 4), (9, 'Lighting', 5), (10, 'Sockets', 5);

INSERT INTO ProductType VALUES (1, 'Laptop'), (2, 'Printer');
INSERT INTO Product VALUES (1, 'ThinkPad T14', 1), (2, 'MacBook Air', 1), (3, 'LaserJet 400', 2);

INSERT INTO UDFDefinition VALUES ('UDF_CHAR1', 'Asset Tag', 'Single Line', NULL, 1),
 ('UDF_LONG1', 'Cost Center', 'Numeric Field', NULL, 1),
 ('UDF_CHAR2', 'Location', 'Pick List', 'Floor 1,Floor 2,Floor 3', 1),
 ('UDF_DATE1', 'Purchase Date', 'Date/Time Field', NULL, 1);

INSERT INTO WorkOrder (WORKORDERID, TITLE, DESCRIPTION, REQUESTERID, CREATEDTIME, DUEBYTIME, DEPTID, PRODUCTID) VALUES
 (1, 'Monitor flickers', 'My monitor flickers <b>every few seconds</b> since this morning.', 5, @NOW - 72 * @H, @NOW - 24 * @H, 1, 1),
 (2, 'Printer out of toner', 'The second floor printer shows a toner warning.', 6, @NOW - 70 * @H, @NOW + 2 * @H, 1, 3),
 (3, 'Cannot open Outlook', 'Outlook hangs while loading the profile.', 5, @NOW - 60 * @H, @NOW + 48 * @H, 1, NULL),
 (4, 'Excel crashes on save', 'Excel closes when I save a large workbook.', 6, @NOW - 50 * @H, @NOW - 3 * @H, 1, NULL),
 (5, 'Keyboard keys stuck', 'Several keys on my keyboard stick.', 3, @NOW - 48 * @H, NULL, 1, 2),
 (6, 'Webmail password reset', 'Please reset my webmail password.', 5, @NOW - 40 * @H, @NOW + 72 * @H, 1, NULL),
 (7, 'Paper jam in tray 2', 'Tray 2 jams on every print job.', 6, @NOW - 30 * @H, NULL, 1, 3),
 (8, 'Word template missing', 'The letter template is gone from Word.', 3, @NOW - 20 * @H, @NOW + 96 * @H, 1, NULL),
 (9, 'New laptop setup', 'Set up the new laptop for the sales team.', 5, @NOW - 15 * @H, @NOW + 120 * @H, 1, 1),
 (10, 'VPN disconnects', 'The VPN drops every hour.', 6, @NOW - 10 * @H, @NOW + 24 * @H, 1, NULL),
 (11, 'Old printer removal', 'Remove the old printer from the list.', 5, @NOW - 8 * @H, NULL, 1, NULL),
 (12, 'Second monitor request', 'I would like a second monitor.', 6, @NOW - 2 * @H, @NOW + 200 * @H, 1, NULL),
 (13, 'Light out in room 204', 'The ceiling light in room 204 is out.', 7, @NOW - 30 * @H, @NOW - 5 * @H, 2, NULL),
 (14, 'Socket not working', 'The wall socket near the window has no power.', 7, @NOW - 20 * @H, @NOW + 30 * @H, 2, NULL),
 (15, 'Air conditioning noise', 'The air conditioning unit is very loud.', 3, @NOW - 5 * @H, NULL, 2, NULL),
 (16, 'Laptop battery drains', 'The battery is empty after an hour.', 5, @NOW - 1 * @H, @NOW + 100 * @H, 1, 2),
 (17, 'Shared drive access', 'Please give me access to the sales share.', 6, @NOW - 1 * @H, NULL, 1, NULL);
ALTER TABLE WorkOrder ALTER COLUMN WORKORDERID RESTART WITH 18;

INSERT INTO WorkOrderStates VALUES
 (1, 1, 3, 1, 1, 1, 1, 2, @NOW - 20 * @H), (2, 1, 2, 1, 2, 3, 1, 4, @NOW - 60 * @H),
 (3, 1, 2, 2, 3, 5, 2, 4, @NOW - 50 * @H), (4, 1, 4, 2, 4, 8, NULL, NULL, @NOW - 40 * @H),
 (5, 1, 1, 1, 1, 2, 1, NULL, @NOW - 48 * @H), (6, 2, 2, 2, 3, 6, 2, 4, @NOW - 30 * @H),
 (7, 1, 2, 1, 2, 4, 1, 2, @NOW - 25 * @H), (8, 1, 1, 2, 4, 7, NULL, NULL, @NOW - 20 * @H),
 (9, 1, 3, 1, 1, NULL, 1, 2, @NOW - 15 * @H), (10, 3, 3, NULL, NULL, NULL, 2, 4, @NOW - 5 * @H),
 (11, 4, 1, 1, 2, NULL, 1, 2, @NOW - 4 * @H), (12, 1, 2, 1, 1, 1, NULL, NULL, @NOW - 2 * @H),
 (13, 1, 3, 3, 5, 9, 3, 9, @NOW - 30 * @H), (14, 1, 2, 3, 5, 10, 3, 2, @NOW - 20 * @H),
 (15, 1, 1, NULL, NULL, NULL, NULL, NULL, @NOW - 5 * @H), (16, 1, 2, 1, 1, NULL, 1, 4, @NOW - 1 * @H),
 (17, 2, 1, 2, 3, NULL, 2, NULL, @NOW - 1 * @H);

INSERT INTO WorkOrder_UDF VALUES (1, 'UDF_CHAR1', 'AT-1001'), (1, 'UDF_LONG1', '4410'), (1, 'UDF_CHAR2', 'Floor 2');

INSERT INTO Notes (WORKORDERID, USERID, NOTESTEXT, ISPUBLIC, NOTESDATE) VALUES
 (1, 2, 'Asked the user to try another cable.', TRUE, @NOW - 48 * @H),
 (1, 4, 'Cable swap did not help; monitor may be faulty.', FALSE, @NOW - 30 * @H),
 (2, 4, 'Toner ordered.', TRUE, @NOW - 60 * @H);

INSERT INTO WorkOrderResolution VALUES (10, 'Updated the VPN client to the latest version.', 4, @NOW - 5 * @H);

INSERT INTO RequestCharges (WORKORDERID, TECHNICIANID, DESCRIPTION, AMOUNT, EXECUTEDTIME, MM2COMPLETEREQUEST) VALUES
 (1, 2, 'Checked cables and settings', 45.00, @NOW - 48 * @H, 90 * 60000),
 (1, 4, 'Tested with a spare monitor', 20.00, @NOW - 30 * @H, 45 * 60000);

INSERT INTO Notification (WORKORDERID, SENDERID, NOTIFICATIONTYPE, TITLE, DESCRIPTION, TOADDRESS, CCADDRESS, BCCADDRESS, NOTIFYDATE) VALUES
 (1, 2, 'REQREPLY', 'Re: Monitor flickers', 'Hello John,<br>could you try another cable?', 'john.roberts@example.com', '', '', @NOW - 47 * @H),
 (1, 1, 'REQREPLY', 'Request received: Monitor flickers', 'Your request has been logged.', 'john.roberts@example.com', '', '', @NOW - 71 * @H);

INSERT INTO Attachment (WORKORDERID, NOTIFYID, FILENAME, FILESIZE, FILEPATH, AUTHKEY) VALUES
 (1, NULL, 'error-log.txt', 58, 'fileAttachments\Request\1\error-log.txt', 'k7Qz3vX9mP2s');
