CREATE TABLE tblCategory (no INTEGER PRIMARY KEY, name TEXT);
INSERT INTO tblCategory VALUES (1, 'Endoscopes');
INSERT INTO tblCategory VALUES (2, 'Pharmaceuticals');
CREATE TABLE tblExhibitor (id INTEGER PRIMARY KEY, name TEXT, section TEXT, category INTEGER, logo TEXT, update_date TEXT, bookmark INTEGER DEFAULT 0);
INSERT INTO tblExhibitor VALUES (1, 'Aoba Medical', 'A', 1, 'logo1.png', '2026/11/02 10:00:00', 0);
INSERT INTO tblExhibitor VALUES (2, 'Iroha Pharma', 'I', 2, 'logo2.png', '2026/11/05 10:00:00', 0);
