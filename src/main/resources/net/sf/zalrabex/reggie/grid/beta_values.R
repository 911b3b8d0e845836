# Beta values of one IDAT pair with minfi (NOOB normalisation, detection p-values); prints statistics.
# Rscript beta_values.R BASENAME OUTFOLDER
suppressPackageStartupMessages(library(minfi))
options(scipen = 99)
args <- commandArgs(trailingOnly = TRUE)
rgSet <- read.metharray(args[1])
rgSet@annotation["annotation"] <- Sys.getenv("ArrayAnnotation", rgSet@annotation["annotation"])
detP <- detectionP(rgSet)[, 1]
raw <- preprocessRaw(rgSet)
noob <- preprocessNoob(rgSet)
beta <- getBeta(noob)[, 1]
meth <- getMeth(raw)[, 1]
unmeth <- getUnmeth(raw)[, 1]
write.table(beta, file.path(args[2], "beta_normalized.txt"), sep = "\t", quote = FALSE, col.names = FALSE)
write.table(data.frame(Meth = meth, Unmeth = unmeth, DetectionP = detP), file.path(args[2], "raw.txt"), sep = "\t", quote = FALSE)
bad <- sum(detP > as.numeric(Sys.getenv("DetectionPvalue", "0.01")))
type <- getProbeType(noob)
peak <- function(t, high) { d <- density(beta[type == t & (beta > 0.5) == high], na.rm = TRUE); d$x[which.max(d$y)] }
stats <- c(ProbesRaw = length(beta), ProbesBad = bad, ProbesI = sum(type == "I"), ProbesII = sum(type == "II"),
  MedianMeth = median(meth), MedianUnmeth = median(unmeth), PeakMethI = peak("I", TRUE), PeakUnmethI = peak("I", FALSE),
  PeakMethII = peak("II", TRUE), PeakUnmethII = peak("II", FALSE))
writeLines(paste(names(stats), stats))
if (bad > 0.05 * length(beta)) cat("Flag low rate\n")
