CREATE TABLE RM_Recipe (cRecipeID TEXT PRIMARY KEY, vcRecipeName TEXT, RecipeType TEXT);
INSERT INTO RM_Recipe VALUES ('R101', '麻黄汤', '热药');
INSERT INTO RM_Recipe VALUES ('R102', '白虎汤', '寒药');
INSERT INTO RM_Recipe VALUES ('R103', '黄连解毒汤', '寒药');
INSERT INTO RM_Recipe VALUES ('R104', '理中丸', '热药');
