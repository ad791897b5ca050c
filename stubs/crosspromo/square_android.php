<!-- Cross-promotion server stand-in: the square. -->
<html><body><h1>Try our other game!</h1></body></html>
