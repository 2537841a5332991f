CREATE TABLE IF NOT EXISTS t_cache_session (
  fsessionid VARCHAR(128) NOT NULL,
  fkey VARCHAR(255) NOT NULL,
  fvalue LONGTEXT,
  PRIMARY KEY (fsessionid, fkey)
);
