CREATE TABLE tblCategory (no INTEGER PRIMARY KEY, name TEXT);
INSERT INTO tblCategory VALUES (1, '内視鏡');
INSERT INTO tblCategory VALUES (2, '医薬品');
INSERT INTO tblCategory VALUES (3, '出版');
CREATE TABLE tblExhibitor (id INTEGER PRIMARY KEY, name TEXT, section TEXT, category INTEGER, logo TEXT, update_date TEXT, bookmark INTEGER DEFAULT 0);
INSERT INTO tblExhibitor VALUES (1, 'あおば医科工業', 'あ', 1, 'logo1.png', '2026/11/02 10:00:00', 0);
INSERT INTO tblExhibitor VALUES (2, 'いろは製薬', 'あ', 2, 'logo2.png', '2026/11/05 10:00:00', 0);
INSERT INTO tblExhibitor VALUES (3, 'かもめ光学', 'か', 1, 'logo3.png', '2026/11/03 10:00:00', 0);
INSERT INTO tblExhibitor VALUES (4, 'さくら医療機器', 'さ', 1, '../escape.png', '2026/11/01 10:00:00', 0);
