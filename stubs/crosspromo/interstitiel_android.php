<!-- Cross-promotion server stand-in: the interstitial. -->
<html><body><h1>Play our other game!</h1><video controls></video></body></html>
